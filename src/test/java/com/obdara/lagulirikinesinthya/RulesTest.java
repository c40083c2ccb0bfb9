/*
 * Checks three parts of the app in isolation under Robolectric: the DbHelper cache and its seeded
 * settings, how DataParser handles missing or malformed input, and the points WaveformView passes
 * to Canvas.drawLines. Each test builds its objects on the test application context and needs no
 * server.
 */
package com.obdara.lagulirikinesinthya;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import com.obdara.lagulirikinesinthya.database.DbHelper;
import com.obdara.lagulirikinesinthya.utils.DataParser;
import com.obdara.lagulirikinesinthya.views.WaveformView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cacheIsRefreshedUntilStoredAndSettingsAreSeeded() {
        DbHelper db = new DbHelper(app);
        db.open();
        // A key with nothing stored needs a refresh. After any value is stored, even the empty
        // array "[]", it no longer does.
        assertTrue(db.needsRefresh("ListMainMp3Fragment"));
        db.putValue("ListMainMp3Fragment", "[]");
        assertFalse(db.needsRefresh("ListMainMp3Fragment"));
        // Nothing was stored under DataBaseSettingApp in this test, so the value that parses to
        // category "1" comes from the helper's own seeding.
        assertEquals("1", new DataParser(app).parseCategoryId(db.getValue("DataBaseSettingApp")));
        db.close();
    }

    @Test
    public void parserGivesNothingForNullBadOrEmptyInput() {
        DataParser parser = new DataParser(app);
        assertNull(parser.parseCategoryId(null));
        assertNull(parser.parseCategoryId("{bad"));
        assertNull(parser.parseCategoryId("{}"));
        assertTrue(parser.parseSongs(null).isEmpty());
        assertTrue(parser.parseSongs("<html>").isEmpty());
        assertTrue(parser.parseSongs("[{\"id\":1}]").isEmpty());
        assertTrue(parser.parseSongs("[]").isEmpty());
    }

    @Test
    public void waveformDrawsItsSamples() {
        WaveformView view = new WaveformView(app, null);
        byte[] silence = new byte[8];
        Arrays.fill(silence, (byte) 0x80); // unsigned 128: the centre line
        view.setWaveform(silence);
        view.layout(0, 0, 70, 40);
        // A one-element array lets the anonymous Canvas hand the captured points back out of its
        // callback.
        float[][] lines = new float[1][];
        view.draw(new Canvas() {
            @Override
            public void drawLines(float[] points, Paint paint) {
                // A copy is kept, so the check does not depend on the caller's array staying
                // unchanged.
                lines[0] = points.clone();
            }
        });
        // Eight samples give seven segments of four floats, 28 in all, across 70 px. Each step is
        // 70 / 7 = 10 px and the centre line is at 40 / 2 = 20. The first segment runs from x 0 to
        // 10 and the last one (floats 24 to 27) from 60 to 70, all at y 20.
        assertArrayEquals(new float[] {0, 20, 10, 20}, Arrays.copyOf(lines[0], 4), 0f);
        assertArrayEquals(new float[] {60, 20, 70, 20}, Arrays.copyOfRange(lines[0], 24, 28), 0f);
    }
}
