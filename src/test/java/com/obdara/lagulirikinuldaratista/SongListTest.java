/*
 * End-to-end tests of this app variant's main list, search dialog and settings parsing, run
 * against the local SongServer on server_url's port. The static helpers start, titles and error
 * are shared with PlayerTest. start builds and sets up an activity, titles waits for the list
 * adapter and joins the SongItem titles, and error waits for the textInfo view to appear. The list
 * test shows that a fetched body is stored in nul_data.db and reused on later starts without a
 * request.
 */
package com.obdara.lagulirikinuldaratista;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.obdara.ErrorStatus;
import com.obdara.Poll;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obdara.lagulirikinuldaratista.activities.ActivityMp3Search;
import com.obdara.lagulirikinuldaratista.activities.MainActivity;
import com.obdara.lagulirikinuldaratista.database.DatabaseHelper;
import com.obdara.lagulirikinuldaratista.model.SongItem;
import com.obdara.lagulirikinuldaratista.util.SongDataParser;
import com.obdara.lagulirikiyethbustami.R;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import songserver.SongServer;

@RunWith(RobolectricTestRunner.class)
public class SongListTest {
    /**
     * This is the text the list screen shows when it has no list to show. The \r\n splits it over
     * two lines.
     */
    static final String FAILED = "Failed get Songs..!!\r\nClick for Reload.";
    final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Returns the HttpServer so a test can stop it.
     */
    HttpServer server() throws Exception {
        return SongServer.start(Uri.parse(ctx.getString(R.string.server_url)).getPort());
    }

    public static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Each title ends with ';', so three songs give "A;B;C;" and an empty adapter gives "".
     */
    public static String titles(Activity a) throws Exception {
        ListView list = a.findViewById(R.id.list);
        Poll.until(() -> list.getAdapter() != null);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            s.append(((SongItem) list.getAdapter().getItem(i)).getTitle()).append(';');
        return s.toString();
    }

    /**
     * Waits until the error view becomes visible, which happens once the failed fetch has
     * completed.
     */
    static TextView error(Activity a) throws Exception {
        TextView info = a.findViewById(R.id.textInfo);
        Poll.until(() -> info.isShown());
        return info;
    }

    @Test
    public void listIsFetchedStoredAndRetried() throws Exception {
        HttpServer server = server();
        String cat1 = "Burung Camar;Gadis Malam;Mandi Madu;";
        assertEquals(cat1, titles(start(MainActivity.class, null)));
        // nothing answers now: the second start shows the stored list, so it sent no request
        server.stop(0);
        assertEquals(cat1, titles(start(MainActivity.class, null)));
        // and offline too
        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With a null active network the device looks offline. The list shown must still be the
        // stored one, and the network is put back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(cat1, titles(start(MainActivity.class, null)));
        shadowOf(cm).setActiveNetworkInfo(online);
        // nothing stored and nothing answering: the error text; tapping it fetches again
        ctx.deleteDatabase("nul_data.db");
        MainActivity a = start(MainActivity.class, null);
        TextView info = error(a);
        assertEquals(FAILED, info.getText().toString());
        try (ErrorStatus status500 = new ErrorStatus()) { // an answer without a body
            info.performClick();
            assertEquals(FAILED, error(a).getText().toString());
        }
        // Clears SongServer's static running field before server() is called again, so the next
        // tap reaches a live server.
        Field running = SongServer.class.getDeclaredField("running");
        running.setAccessible(true);
        running.set(null, null);
        server();
        // Tapping the error text retries on the same screen.
        info.performClick();
        assertEquals(cat1, titles(a));
    }

    @Test
    public void searchDialogListsMatches() throws Exception {
        server();
        MainActivity a = start(MainActivity.class, null);
        a.findViewById(R.id.mySearch).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The query is typed in mixed case, and the results screen shows it lowercased as "batu".
        dialog.getInputEditText().setText("BaTu");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The dialog's positive button starts the search screen. That intent is taken and replayed
        // by hand.
        Intent search = shadowOf(a).getNextStartedActivity();
        ActivityMp3Search s = start(ActivityMp3Search.class, search);
        assertEquals("batu", s.getTitle().toString());
        assertEquals(View.GONE, s.findViewById(R.id.mySearch).getVisibility());
        assertEquals("Titian Batu;", titles(s));
        // Reuses the same intent with a query that matches nothing. The search screen then shows
        // its own not-found text, not FAILED.
        search.putExtra("key", new String[]{"zzz", "zzz"});
        assertEquals("Songs not found..!!", error(start(ActivityMp3Search.class, search)).getText().toString());
    }

    @Test
    public void settingsParsingAndShortBodies() throws Exception {
        server();
        SongDataParser parser = new SongDataParser(ctx);
        DatabaseHelper db = new DatabaseHelper(ctx);
        db.open();
        // The settings row is seeded, so it gives category "1" before anything has been saved.
        assertEquals("1", parser.parseCategoryId(db.getData("DataBaseSettingApp")));
        assertTrue(db.needsRefresh("ListMainMp3Fragment"));
        // category 9 has no songs: the answer "[]" (<= 25 chars) is not stored
        db.saveData("DataBaseSettingApp", "{\"cat_id\":\"9\"}");
        db.close();
        assertEquals(FAILED, error(start(MainActivity.class, null)).getText().toString());
        db.open();
        assertTrue(db.needsRefresh("ListMainMp3Fragment"));
        db.saveData("DataBaseSettingApp", "{}"); // no category id: no request, the error text
        db.close();
        assertEquals(FAILED, error(start(MainActivity.class, null)).getText().toString());
        assertNull(parser.parseCategoryId(null));
        // An unterminated object gives null rather than throwing.
        assertNull(parser.parseCategoryId("{\"cat\":1"));
        assertTrue(parser.parseSongs("").isEmpty());
        // An item without the fields a song needs is dropped, which leaves the list empty.
        assertTrue(parser.parseSongs("[{\"id\":1}]").isEmpty());
    }
}
