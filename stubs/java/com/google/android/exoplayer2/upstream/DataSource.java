// Stand-in for ExoPlayer r2.5: a readable stream of media bytes; subclasses open it.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public abstract class DataSource {
    Uri uri;
    InputStream in;

    public interface Factory {
        DataSource createDataSource();
    }

    public abstract void open(DataSpec dataSpec) throws IOException;

    /** Returns the count read, or -1 at the end. */
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return in.read(buffer, offset, length);
    }

    public Uri getUri() {
        return uri;
    }

    public void close() throws IOException {
        if (in != null) {
            in.close();
            in = null;
        }
    }
}
