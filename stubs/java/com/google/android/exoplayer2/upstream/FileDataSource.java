// Stand-in for ExoPlayer r2.5: reads a local file.
package com.google.android.exoplayer2.upstream;

import java.io.FileInputStream;
import java.io.IOException;

public class FileDataSource extends DataSource {

    public static class FileDataSourceException extends IOException {
        public FileDataSourceException(IOException cause) {
            super(cause);
        }
    }

    @Override
    public void open(DataSpec dataSpec) throws FileDataSourceException {
        uri = dataSpec.uri;
        try {
            close();
            in = new FileInputStream(uri.getPath());
        } catch (IOException e) {
            throw new FileDataSourceException(e);
        }
    }
}
