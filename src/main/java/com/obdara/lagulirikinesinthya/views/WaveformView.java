/*
 * Draws a byte waveform as joined line segments across the whole view; setWaveform stores the
 * array and invalidates so onDraw redraws it.
 */
package com.obdara.lagulirikinesinthya.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class WaveformView extends View {
    private Paint paint = new Paint();
    private byte[] waveform;
    private float[] points;
    private Rect bounds = new Rect();

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaveform(byte[] waveform) {
        this.waveform = waveform;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveform != null) {

            // The buffer is reused and grows only when too small; each segment takes four floats,
            // x0 y0 x1 y1.
            if (points == null || points.length < waveform.length * 4) {
                points = new float[waveform.length * 4];
            }
            bounds.set(0,0,getWidth(),getHeight());
            for (int i = 0; i < waveform.length - 1; i++) {
                // Samples spread evenly over the width: 4 samples on a 300-pixel view sit at x 0,
                // 100, 200, 300.
                points[i * 4] = bounds.width() * i / (waveform.length - 1);
                // Adding 128 and casting back to byte flips the sign bit: -128 becomes 0 and lands
                // at half height, 0 becomes -128 and lands at the top.
                points[i * 4 + 1] = bounds.height() / 2 + ((byte) (waveform[i] + 128)) * (bounds.height() / 2) / 128;
                points[i * 4 + 2] = bounds.width() * (i + 1) / (waveform.length - 1);
                points[i * 4 + 3] = bounds.height() / 2 + ((byte) (waveform[i + 1] + 128)) * (bounds.height() / 2) / 128;
            }
            canvas.drawLines(points, paint);

        }
    }
}
