// Stand-in for ExoPlayer r2.5: an empty marker.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory factory) {
    }
}
