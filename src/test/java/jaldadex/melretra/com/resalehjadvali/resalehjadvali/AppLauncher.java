package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import servers.LicenceServer;
import servers.UpdateServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, against the stand-in servers in stubs/: the splash screen, its
 * 3 seconds, then each activity that was asked for in turn. Run by the README's start command; the
 * test run skips it, since its name is no test's.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * Builds the activity that the intent names, explicitly or through its action, and runs it
     * up to resumed.
     */
    static Activity start(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Starts the splash screen, lets its 3 seconds pass, and follows every activity started on
     * the way; returns the one left showing.
     */
    static Activity launch() throws ClassNotFoundException {
        // Every Android device has an ANDROID_ID, which the activation sends; Robolectric leaves it unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c41d7e05b68");
        Activity showing = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            showing = start(next);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return showing;
    }

    @Test
    public void run() throws Exception {
        UpdateServer updates = UpdateServer.start(80, new File(System.getProperty("updates.dir", "target/releases")));
        LicenceServer licence = LicenceServer.start(443);
        try {
            Activity showing = launch();
            System.out.println("Showing: " + showing.getClass().getSimpleName() + " \"" + showing.getTitle() + "\"");
        } finally {
            updates.stop();
            licence.stop();
        }
    }
}
