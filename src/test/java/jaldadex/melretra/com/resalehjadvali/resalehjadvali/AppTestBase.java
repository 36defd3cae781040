package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.melretra.jaldadex.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, through the splash screen, and drives it as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ActivityMain main;

    @Before
    public void resetScreens() {
        FragmentSearch.MySearchLog = null;
        FragmentSearch.lastSelectedItem = 0;
        FragmentCategory.lastSelectedItem = 0;
        FragmentSearchAdvanceResult.lastSelectedItem = 0;
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Registers the app in the test's own preferences, past the intro and the question view's
     * help, and starts it; returns ActivityMain.
     */
    protected ActivityMain startApp() throws Exception {
        prefs().edit().putBoolean("IsRegistered", true).putBoolean("is-first-run", false)
                .putBoolean("question-view-help-seen", true).commit();
        main = (ActivityMain) AppLauncher.launch();
        return main;
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected Fragment screen() {
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        idle(1000);
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        idle(1000);
    }

    protected void clickItem(int listId, int position) {
        AdapterView<?> list = view(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(1000);
    }

    /** Taps the drawer item with this tag. */
    protected void drawer(String tag) {
        int i = 0;
        while (!main.lstMenuItems.get(i).tag.equals(tag)) i++;
        clickItem(R.id.lvDrawerItems, i);
    }

    /** Goes back as Android does once ActivityMain passes it on (Robolectric's shadow only finishes). */
    protected void back() {
        main.getFragmentManager().popBackStackImmediate();
        idle(1000);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Lets the main looper run until the condition holds, for work that waits on a server.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
