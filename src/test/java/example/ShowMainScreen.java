package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdara.lagulirikiyethbustami.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * README example, not part of the test run: starts one variant's MainActivity against the song
 * server that is already running, waits for its list and prints what the screen shows.
 * mvn -B test -Dtest=ShowMainScreen -Dsurefire.failIfNoSpecifiedTests=false -Dvariant=nul|nes|yeth
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMainScreen {

    @Test
    public void show() throws Exception {
        String variant = System.getProperty("variant", "nul");
        String pkg = variant.equals("nes") ? "lagulirikinesinthya"
                : variant.equals("yeth") ? "lagulirikiyethbustami" : "lagulirikinuldaratista";
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>)
                Class.forName("com.obdara." + pkg + ".activities.MainActivity");
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(main);
        Activity activity = controller.get();
        ListView list = null;
        TextView info = null;
        try {
            controller.setup();
            list = activity.findViewById(R.id.list);
            info = activity.findViewById(R.id.textInfo);
            for (int i = 0; i < 150 && list.getAdapter() == null && info.getVisibility() != View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
        } catch (RuntimeException e) {
            System.out.println("[" + variant + "] the screen stopped: " + e);
            list = activity.findViewById(R.id.list);
            info = activity.findViewById(R.id.textInfo);
        }
        System.out.println("[" + variant + "] " + activity.getTitle());
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            System.out.println("  no rows (the list is bound only when the package check passes)");
        } else {
            for (int i = 0; i < adapter.getCount(); i++) {
                TextView title = adapter.getView(i, null, list).findViewById(R.id.title);
                System.out.println("  row " + (i + 1) + ": " + title.getText());
            }
        }
        if (info.getVisibility() == View.VISIBLE && info.isShown()) {
            System.out.println("  status: " + info.getText());
        }
    }
}
