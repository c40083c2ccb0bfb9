// Stand-in for ExoPlayer r2.5: media at a URI, read through the factory's DataSource (nothing decoded).
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public class ExtractorMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            DefaultExtractorsFactory extractorsFactory, Object eventHandler, Object eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public long load() throws IOException {
        DataSource source = dataSourceFactory.createDataSource();
        byte[] buffer = new byte[8192];
        long count = 0;
        try {
            source.open(new DataSpec(uri));
            for (int n; (n = source.read(buffer, 0, buffer.length)) != -1; ) {
                count += n;
            }
        } finally {
            source.close();
        }
        return count;
    }
}
