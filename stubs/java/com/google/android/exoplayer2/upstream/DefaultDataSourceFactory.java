// Stand-in for ExoPlayer r2.5: makes sources that read a URL (http(s) through HttpURLConnection).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class DefaultDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            @Override
            public void open(DataSpec dataSpec) throws IOException {
                uri = dataSpec.uri;
                URLConnection connection = new URL(uri.toString()).openConnection();
                connection.setRequestProperty("User-Agent", userAgent);
                in = connection.getInputStream();
            }
        };
    }
}
