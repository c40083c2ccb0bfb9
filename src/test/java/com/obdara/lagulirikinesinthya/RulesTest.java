package com.obdara.lagulirikinesinthya;

import static org.junit.Assert.*;

import android.app.Application;
import com.obdara.lagulirikinesinthya.database.DbHelper;
import com.obdara.lagulirikinesinthya.utils.DataParser;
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
        assertTrue(db.needsRefresh("ListMainMp3Fragment"));
        db.putValue("ListMainMp3Fragment", "[]");
        assertFalse(db.needsRefresh("ListMainMp3Fragment"));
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
}
