// Stand-in for ExoPlayer r2.5: media the player can load.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {

    /** Reads the whole media and returns its byte count. */
    long load() throws IOException;
}
