// Stand-in for ExoPlayer r2.5: the error told to listeners when the media cannot be read.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {

    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
