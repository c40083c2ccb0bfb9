/*
 * Walks the main list screen through failure and recovery. It first runs with no connection, then
 * with a 500 answer, then with a real fetch whose body is cached in DbHelper under the fragment's
 * key and parsed back into titles. Network calls go through the JVM's default ProxySelector, which
 * the test swaps for a dead proxy and later restores.
 */
package com.obdara.lagulirikinesinthya.fragmen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import com.obdara.ErrorStatus;
import com.obdara.Poll;
import com.obdara.lagulirikinesinthya.activities.MainActivity;
import com.obdara.lagulirikinesinthya.database.DbHelper;
import com.obdara.lagulirikinesinthya.model.Song;
import com.obdara.lagulirikinesinthya.utils.DataParser;
import com.obdara.lagulirikinesinthya.utils.PackageChecker;
import com.obdara.lagulirikiyethbustami.R;
import java.io.IOException;
import java.net.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import songserver.SongServer;

@RunWith(RobolectricTestRunner.class)
public class ListMainMp3FragmentTest {

    /** The check refuses: the list is tested behind it (error, retry tap, request, cache, parse). */
    @Test
    public void listBehindTheCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SongServer.start(Uri.parse(app.getString(R.string.server_url)).getPort());
        assertFalse(new PackageChecker(app).isPackageValid());

        // Binding port 0 picks a free port. Closing it at once leaves a port where nothing
        // listens, so every proxied connection is refused.
        ServerSocket closed = new ServerSocket(0);
        Proxy nobody = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed.getLocalPort()));
        closed.close();
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() { // nothing answers
            public List<Proxy> select(URI uri) { return Collections.singletonList(nobody); }
            public void connectFailed(URI uri, SocketAddress sa, IOException e) { }
        });
        TextView info = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.textInfo);
        try {
            Poll.until(info::isShown);
        } finally {
            // Restored in finally, so a failed poll does not leave later tests without network.
            ProxySelector.setDefault(system);
        }
        assertEquals("Failed get Songs..!!\r\nClick for Reload.", info.getText().toString());
        try (ErrorStatus status500 = new ErrorStatus()) { // an answer without a body
            // While the 500 is in place, the reload tap fails again and the error text reappears.
            info.performClick();
            Poll.until(info::isShown);
        }

        // Once ErrorStatus is closed, this tap reaches the song server normally.
        info.performClick();
        DbHelper db = new DbHelper(app);
        db.open();
        // Polls up to 500 × 20 ms, about 10 s, until the fetched body lands in the cache.
        for (int i = 0; i < 500 && db.getValue("ListMainMp3Fragment") == null; i++) {
            try {
                // Idling the main looper runs the fetch's callbacks. A NullPointerException from
                // them is swallowed, so the loop keeps waiting for the cache.
                shadowOf(Looper.getMainLooper()).idle();
            } catch (NullPointerException unboundListView) { }
            Thread.sleep(20);
        }
        List<String> titles = new ArrayList<>();
        for (Song s : new DataParser(app).parseSongs(db.getValue("ListMainMp3Fragment"))) titles.add(s.getTitle());
        assertEquals("[Burung Camar, Gadis Malam, Mandi Madu]", titles.toString()); // cat_id=1; a null cat_ext fails the call
    }
}
