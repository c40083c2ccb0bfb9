// Stand-in for ExoPlayer r2.5: an empty marker.
package com.google.android.exoplayer2;

public class Timeline {
}
