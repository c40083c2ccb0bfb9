/*
 * Test helper that runs Robolectric's main looper while waiting for a condition.
 */
package com.obdara;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.function.BooleanSupplier;

/** Runs the main looper until done holds, 10 s at most. */
public class Poll {
    public static void until(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms make the 10 s limit; each idle runs the tasks posted to the main
        // thread, such as network callbacks.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
