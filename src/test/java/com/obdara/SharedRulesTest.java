/*
 * Uses Robolectric to check helpers that the three app packages implement in parallel: preference
 * defaults and round trips, time and percentage arithmetic, track lookup, network and directory
 * checks, and package validation. Each test passes the same inputs to the parallel classes and
 * expects the same results, so the assertions hold the variants to the same numbers.
 */
package com.obdara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.obdara.lagulirikinesinthya.utils.PackageChecker;
import com.obdara.lagulirikinuldaratista.preferences.AppPreferences;
import com.obdara.lagulirikiyethbustami.utils.PackageVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The preference, utility and package-check rules that the three variants rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {
    /**
     * Robolectric gives each test a fresh application, so every test starts from default
     * preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesKeepTheirDefaultsAndReadBackWhatIsWritten() {
        // Defaults before any write are replay mode 1, a download count of 10 and no SoundCloud
        // id, the same in all three classes.
        assertEquals(1, com.obdara.lagulirikinesinthya.settings.AppPrefs.getReplayingPlay(context));
        assertEquals(10, com.obdara.lagulirikinesinthya.settings.AppPrefs.getNumberOfExistsDownload(context));
        assertNull(com.obdara.lagulirikinesinthya.settings.AppPrefs.getApiPlayerSoundcloud(context));
        assertEquals(1, com.obdara.lagulirikiyethbustami.prefs.AppPrefs.getReplayMode(context));
        assertEquals(10, com.obdara.lagulirikiyethbustami.prefs.AppPrefs.getNumberOfExistsDownload(context));
        assertNull(com.obdara.lagulirikiyethbustami.prefs.AppPrefs.getSoundcloudApi(context));
        assertEquals(1, AppPreferences.getReplayingPlay(context));
        assertEquals(10, AppPreferences.getNumberOfExistsDownload(context));
        assertNull(AppPreferences.getApiPlayerSoundcloud(context));

        com.obdara.lagulirikinesinthya.settings.AppPrefs.setReplayingPlay(context, 2);
        com.obdara.lagulirikinesinthya.settings.AppPrefs.setNumberOfExistsDownload(context, 3);
        com.obdara.lagulirikinesinthya.settings.AppPrefs.setApiPlayerSoundcloud(context, "nes-id");
        // Shuffle is set only in this variant, and the last assertion reads it from another one.
        com.obdara.lagulirikinesinthya.settings.AppPrefs.setShufflePlay(context, true);
        assertEquals(2, com.obdara.lagulirikinesinthya.settings.AppPrefs.getReplayingPlay(context));
        assertEquals(3, com.obdara.lagulirikinesinthya.settings.AppPrefs.getNumberOfExistsDownload(context));
        assertEquals("nes-id", com.obdara.lagulirikinesinthya.settings.AppPrefs.getApiPlayerSoundcloud(context));
        assertTrue(com.obdara.lagulirikinesinthya.settings.AppPrefs.isShufflePlay(context));

        com.obdara.lagulirikiyethbustami.prefs.AppPrefs.setReplayMode(context, 0);
        com.obdara.lagulirikiyethbustami.prefs.AppPrefs.setNumberOfExistsDownload(context, 4);
        com.obdara.lagulirikiyethbustami.prefs.AppPrefs.setSoundcloudApi(context, "yeth-id");
        assertEquals(0, com.obdara.lagulirikiyethbustami.prefs.AppPrefs.getReplayMode(context));
        assertEquals(4, com.obdara.lagulirikiyethbustami.prefs.AppPrefs.getNumberOfExistsDownload(context));
        assertEquals("yeth-id", com.obdara.lagulirikiyethbustami.prefs.AppPrefs.getSoundcloudApi(context));

        // These writes come after the other variants' writes, so reading 2, 5 and "nul-id" back
        // shows this class was not changed by them.
        AppPreferences.setReplayingPlay(context, 2);
        AppPreferences.setNumberOfExistsDownload(context, 5);
        AppPreferences.setApiPlayerSoundcloud(context, "nul-id");
        assertEquals(2, AppPreferences.getReplayingPlay(context));
        assertEquals(5, AppPreferences.getNumberOfExistsDownload(context));
        assertEquals("nul-id", AppPreferences.getApiPlayerSoundcloud(context));
        // each variant keeps its own preference file
        assertFalse(AppPreferences.isShufflePlay(context));
    }

    @Test
    public void durationsAndPercentagesWorkInWholeSeconds() {
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s; below an hour, as with 65000 ms = 1 min 5
        // s, the hour field is left out.
        assertEquals("01:02:05", com.obdara.lagulirikinesinthya.utils.AppUtils.formatDuration(3725000));
        assertEquals("01:05", com.obdara.lagulirikinesinthya.utils.AppUtils.formatDuration(65000));
        assertEquals("01:02:05", com.obdara.lagulirikiyethbustami.utils.AppUtils.formatDuration(3725000));
        assertEquals("01:05", com.obdara.lagulirikiyethbustami.utils.AppUtils.formatDuration(65000));
        // 30500 ms counts as 30 s, and 30 of 120 s is 25 %; scaledTime goes the other way, with 25
        // % of 120 s giving 30 s.
        assertEquals(25, com.obdara.lagulirikinesinthya.utils.AppUtils.percentOf(30500, 120000));
        assertEquals(30000, com.obdara.lagulirikinesinthya.utils.AppUtils.scaledTime(25, 120000));
        assertEquals(25, com.obdara.lagulirikiyethbustami.utils.AppUtils.percentage(30500, 120000));
        // 125400 ms counts as 125 s, and 25 % of that is 31.25 s, counted as 31 s, which gives
        // 31000 rather than 31350.
        assertEquals(31000, com.obdara.lagulirikiyethbustami.utils.AppUtils.percentToMillis(25, 125400));
    }

    @Test
    public void trackListsAreSearchedByIdValueAndCleanedOfNulls() {
        com.obdara.lagulirikinesinthya.model.Song a = new com.obdara.lagulirikinesinthya.model.Song(1, "A", "u1");
        // Ids 200 and 300 lie outside the range Java caches when boxing Integers, so the probe's
        // id is a different object and only an equals comparison finds index 1.
        com.obdara.lagulirikinesinthya.model.Song b = new com.obdara.lagulirikinesinthya.model.Song(200, "B", "u2");
        ArrayList<com.obdara.lagulirikinesinthya.model.Song> nes = new ArrayList<>(Arrays.asList(a, b));
        assertEquals(1, com.obdara.lagulirikinesinthya.utils.AppUtils.indexOfTrack(nes,
                new com.obdara.lagulirikinesinthya.model.Song(200, "other", "u3")));
        // An id that is not in the list gives 0, not -1.
        assertEquals(0, com.obdara.lagulirikinesinthya.utils.AppUtils.indexOfTrack(nes,
                new com.obdara.lagulirikinesinthya.model.Song(7, "C", "u4")));
        // The null goes in the middle here and at the front of the second list; both results keep
        // the remaining songs in order.
        nes.add(1, null);
        assertEquals(Arrays.asList(a, b), com.obdara.lagulirikinesinthya.utils.AppUtils.withoutNulls(nes));

        com.obdara.lagulirikiyethbustami.model.Song c = new com.obdara.lagulirikiyethbustami.model.Song(1, "C", "u1");
        com.obdara.lagulirikiyethbustami.model.Song d = new com.obdara.lagulirikiyethbustami.model.Song(300, "D", "u2");
        ArrayList<com.obdara.lagulirikiyethbustami.model.Song> yeth = new ArrayList<>(Arrays.asList(c, d));
        assertEquals(1, com.obdara.lagulirikiyethbustami.utils.AppUtils.indexOfTrack(yeth,
                new com.obdara.lagulirikiyethbustami.model.Song(300, "other", "u3")));
        assertEquals(0, com.obdara.lagulirikiyethbustami.utils.AppUtils.indexOfTrack(yeth,
                new com.obdara.lagulirikiyethbustami.model.Song(7, "E", "u4")));
        yeth.add(0, null);
        assertEquals(Arrays.asList(c, d), com.obdara.lagulirikiyethbustami.utils.AppUtils.filterNonNull(yeth));
    }

    @Test
    public void networkAndDirectoryChecks() {
        // Robolectric starts with a connected network, and marking every NetworkInfo disconnected
        // must turn both checks false.
        assertTrue(com.obdara.lagulirikinesinthya.utils.AppUtils.isNetworkConnected(context));
        assertTrue(com.obdara.lagulirikiyethbustami.utils.AppUtils.isNetworkConnected(context));
        for (NetworkInfo info : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertFalse(com.obdara.lagulirikinesinthya.utils.AppUtils.isNetworkConnected(context));
        assertFalse(com.obdara.lagulirikiyethbustami.utils.AppUtils.isNetworkConnected(context));

        // Creates the folder under external storage; a second call on the existing folder must
        // still return true.
        assertTrue(com.obdara.lagulirikinesinthya.utils.AppUtils.createDirectory("songs"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "songs").isDirectory());
        assertTrue(com.obdara.lagulirikinesinthya.utils.AppUtils.createDirectory("songs"));
        assertTrue(com.obdara.lagulirikiyethbustami.utils.AppUtils.ensureDirectory("songs"));
        // A path whose parent folder does not exist gives false in both variants.
        assertFalse(com.obdara.lagulirikinesinthya.utils.AppUtils.createDirectory("missing/songs"));
        assertFalse(com.obdara.lagulirikiyethbustami.utils.AppUtils.ensureDirectory("missing/songs"));
    }

    @Test
    public void bothPackageChecksRefuseThisApplicationId() {
        // The Robolectric application id is not one these checks accept, so both return false.
        assertFalse(new PackageChecker(context).isPackageValid());
        assertFalse(new PackageVerifier(context).isValidPackage());
    }
}
