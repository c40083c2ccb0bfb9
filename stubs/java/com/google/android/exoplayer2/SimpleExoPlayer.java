/*
 * Stand-in for ExoPlayer r2.5's player; it decodes nothing. prepare reads the media on a background
 * thread; listeners are told on the looper of the thread that made the player. The position runs on
 * SystemClock.elapsedRealtime while playWhenReady and ready; duration = byte count at 128 kbit/s.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    private final Handler handler =
            new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            setState(STATE_ENDED);
        }
    };
    private int state = STATE_IDLE;
    private int generation;
    private boolean playWhenReady;
    private long position;
    private long startedAt = -1;
    private long duration;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(final MediaSource mediaSource) {
        stop();
        final int gen = generation;
        position = 0;
        duration = 0;
        setState(STATE_BUFFERING);
        new Thread() {
            @Override
            public void run() {
                long bytes = 0;
                ExoPlaybackException error = null;
                try {
                    bytes = mediaSource.load();
                } catch (Exception e) {
                    error = new ExoPlaybackException(e);
                }
                loaded(gen, bytes, error);
            }
        }.start();
    }

    private void loaded(final int gen, final long bytes, final ExoPlaybackException error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation) {
                    return;
                }
                if (error == null) {
                    duration = bytes * 8 / 128;
                    setState(STATE_READY);
                    return;
                }
                state = STATE_IDLE;
                for (EventListener l : listeners) {
                    l.onPlayerError(error);
                }
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        hold();
        this.playWhenReady = playWhenReady;
        resume();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        hold();
        position = positionMs;
        if (state == STATE_ENDED) {
            setState(STATE_READY);
        } else {
            resume();
        }
    }

    /** Halts; pending callbacks and any load in flight are dropped. */
    public void stop() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        hold();
        state = STATE_IDLE;
    }

    public void release() {
        stop();
        listeners.clear();
    }

    public long getCurrentPosition() {
        return startedAt < 0 ? position
                : Math.min(duration, position + SystemClock.elapsedRealtime() - startedAt);
    }

    public long getDuration() {
        return duration;
    }

    /** Sets the state, tells the listeners (posted), and starts or holds the position. */
    private void setState(final int newState) {
        hold();
        state = newState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : listeners) {
                    l.onPlayerStateChanged(playWhenReady, newState);
                }
            }
        });
        resume();
    }

    private void hold() {
        position = getCurrentPosition();
        startedAt = -1;
        handler.removeCallbacks(end);
    }

    private void resume() {
        if (playWhenReady && state == STATE_READY) {
            startedAt = SystemClock.elapsedRealtime();
            handler.postDelayed(end, duration - position);
        }
    }
}
