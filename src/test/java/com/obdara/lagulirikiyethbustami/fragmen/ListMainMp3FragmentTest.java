/*
 * Tests this variant's main list, search dialog and storage rules, with songs parsed by the static
 * SongStorage helpers. holdTasks keeps every AsyncTask in the tasks list, so each test chooses
 * whether and when a task's result is delivered. The retry test relies on this to read the fetched
 * body from LocalDatabase before the fragment is filled. The song server runs on server_url's port
 * and is stopped through its static running field when nothing should answer.
 */
package com.obdara.lagulirikiyethbustami.fragmen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obdara.ErrorStatus;
import com.obdara.Poll;
import com.obdara.lagulirikiyethbustami.R;
import com.obdara.lagulirikiyethbustami.activities.*;
import com.obdara.lagulirikiyethbustami.database.LocalDatabase;
import com.obdara.lagulirikiyethbustami.utils.PackageVerifier;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Field;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import songserver.SongServer;

import static com.obdara.lagulirikiyethbustami.util.SongStorage.*;

@RunWith(RobolectricTestRunner.class)
public class ListMainMp3FragmentTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * AsyncTasks submitted by the code under test, in submission order. None of them runs unless a
     * test calls run().
     */
    List<Runnable> tasks = new ArrayList<>();

    /** Starts the song server on server_url's port. */
    public static String server(Application app) throws Exception {
        String url = app.getString(R.string.server_url);
        SongServer.start(Uri.parse(url).getPort());
        return url;
    }

    // SongLoaderTask is held back: behind the check its onPostExecute hits the unbound ListView
    @Before
    public void holdTasks() {
        // Robolectric's paused AsyncTask shadow passes each task to tasks::add instead of running
        // it, for every test in this class.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
    }

    @Test
    public void listIsFetchedStoredAndParsedAfterRetry() throws Exception {
        // nothing answering: stop the song server
        Field f = SongServer.class.getDeclaredField("running");
        f.setAccessible(true);
        // Stops any server an earlier test left running and clears the field, so server(app) later
        // starts a new one.
        if (f.get(null) != null) ((HttpServer) f.get(null)).stop(0);
        f.set(null, null);
        var a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView info = a.findViewById(R.id.textInfo);
        Poll.until(info::isShown);
        assertEquals("Failed get Songs..!!\r\nClick for Reload.", info.getText().toString());
        try (var status500 = new ErrorStatus()) { // an answer without a body
            info.performClick();
            Poll.until(info::isShown);
        }
        var settings = new LocalDatabase(app); // no category id: no request, the error text
        settings.open();
        // Keeps the seeded settings so they can be put back after the "{}" case.
        String stored = settings.getData("DataBaseSettingApp");
        settings.saveData("DataBaseSettingApp", "{}");
        info.performClick();
        // There is no poll here: with no category id nothing is requested, so the error is still
        // shown right after the tap.
        assertTrue(info.isShown());
        settings.saveData("DataBaseSettingApp", stored);
        settings.close();

        server(app);
        info.performClick();
        // The test waits for the loader task to be queued, and the body is already stored by then.
        Poll.until(() -> !tasks.isEmpty());
        var db = new LocalDatabase(app);
        db.open();
        String body = db.getData("ListMainMp3Fragment");
        db.close();
        // Category 1 has three songs.
        assertEquals(3, parseSongs(body).size());
        // Running the held task delivers the songs to the fragment on the test thread.
        tasks.get(0).run();
        // The main activity holds the list fragment as its first fragment.
        var fr = (ListMainMp3Fragment) a.getSupportFragmentManager().getFragments().get(0);
        assertEquals("Mandi Madu", fr.songs.get(2).getTitle());
        assertEquals(3, fr.songs.size());
    }

    @Test
    public void searchDialogOpensResults() throws Exception {
        server(app);
        var a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.mySearch).performClick();
        var d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The query is typed in mixed case, and the title shows it lowercased.
        d.getInputEditText().setText("Batu");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        var i = shadowOf(a).getNextStartedActivity();
        var s = Robolectric.buildActivity(ActivityMp3Search.class, i).setup().get();
        assertEquals("batu", s.getTitle());
        assertEquals(View.GONE, s.findViewById(R.id.mySearch).getVisibility());
        ListView list = s.findViewById(R.id.list);
        Poll.until(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Titian Batu", ((TextView) row.findViewById(R.id.title)).getText());
        assertEquals("Download", ((TextView) row.findViewById(R.id.action)).getText());

        // Reuses the intent with a query that matches nothing. This variant shows "Song not
        // found..!!".
        i.putExtra("key", new String[]{"zzz", "zzz"});
        TextView info = Robolectric.buildActivity(ActivityMp3Search.class, i).setup().get().findViewById(R.id.textInfo);
        Poll.until(info::isShown);
        assertEquals("Song not found..!!", info.getText().toString());
    }

    @Test
    public void rules() {
        // The package check fails under Robolectric.
        assertFalse(new PackageVerifier(app).isValidPackage());
        var db = new LocalDatabase(app);
        db.open();
        assertEquals("1", getCategoryId(db.getData("DataBaseSettingApp")));
        // An unknown key needs an update until any value, even "[]", is stored under it.
        assertTrue(db.needsUpdate("k"));
        db.saveData("k", "[]");
        assertFalse(db.needsUpdate("k"));
        db.close();
        // null, malformed and id-less settings all give null.
        assertNull(getCategoryId(null));
        assertNull(getCategoryId("{bad"));
        assertNull(getCategoryId("{}"));
        assertTrue(parseSongs(null).isEmpty());
        // Text that is not JSON parses to an empty list instead of throwing.
        assertTrue(parseSongs("bad").isEmpty());
        assertTrue(parseSongs("[]").isEmpty());
    }
}
