/*
 * Drives the login screen under Robolectric and checks how registering a serial reacts to short
 * input, a refusing licence server, a used code and no network, and what the offline button
 * starts. Each test launches the app, then register types a serial and clicks the register button.
 * A server started by serve or LicenceServer.start must be running on loopback port 443 before
 * that click for the request to reach it. The local server fills the shared hits counter and body
 * field, which the test then reads, and stopServers shuts down whichever server a test started.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melretra.jaldadex.R;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import servers.LicenceServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {
    private static final String SHORT = "لطفا یک سریال معتبر وارد نمایید";
    private static final String NO_NET = "دسترسی به اینترنت امکان پذیر نیست.";

    private ActivityLogin login;
    private LicenceServer licence;
    private HttpsServer own;
    /**
     * The HTTPS server's handler thread writes these and the test thread reads them, so the
     * counter is atomic and body is volatile.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private volatile String body;

    @Before
    public void openLogin() throws Exception {
        login = (ActivityLogin) AppLauncher.launch();
    }

    @After
    public void stopServers() {
        if (licence != null) licence.stop();
        if (own != null) own.stop(0);
    }

    private void serve(String answer) throws Exception {
        // Backlog 0 means the system default. The server reuses LicenceServer's SSL context on
        // port 443, so the app's request lands here.
        own = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        own.setHttpsConfigurator(new HttpsConfigurator(LicenceServer.sslContext()));
        // Every path is answered. The handler counts the hit, keeps the request body as UTF-8 text
        // and replies 200 with answer as the whole body, for example "3" for a used code.
        own.createContext("/", ex -> {
            hits.incrementAndGet();
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        own.start();
    }

    private void register(String serial) {
        // Clearing toasts first means toast() reports only what this click produced, so waitFor
        // waits for the new result.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.txtSerial)).setText(serial);
        login.findViewById(R.id.btnRegisterProduct).performClick();
        idle(100);
    }

    private void assertStillUnregistered() {
        // Registration failed if the IsRegistered flag is still false and the login activity is
        // not finishing.
        assertFalse(prefs().getBoolean("IsRegistered", false));
        assertFalse(login.isFinishing());
    }

    // Job 2: a serial under 10 characters gets the toast and sends no request.
    @Test
    public void shortSerialIsRefusedWithoutRequest() throws Exception {
        serve("3");
        // Nine characters, one fewer than the 10 the check needs.
        register("ABC123456");
        assertEquals(SHORT, toast());
        // The real sleep plus idle gives any background request time to reach the server before
        // hits is read. Checking the toast again shows that no later toast replaced it.
        Thread.sleep(500);
        idle(500);
        assertEquals(0, hits.get());
        assertEquals(SHORT, toast());
        assertStillUnregistered();
    }

    // Job 2: a full serial refused by the licence server ("2") gets the invalid-code toast and stays unregistered.
    @Test
    public void invalidSerialIsRefused() throws Exception {
        licence = LicenceServer.start(443);
        register("abcde12345");
        waitFor(() -> toast() != null);
        assertEquals("کد وارد شده معتبر نمی باشد", toast());
        assertStillUnregistered();
    }

    // Licence check branches: an already used code ("3") and no server at all each get their toast; input is capped at 10 upper-case characters.
    @Test
    public void usedCodeAndNoNetworkAreRefused() throws Exception {
        register("ABCDE123456789");
        // Fourteen typed characters are cut to the first 10.
        assertEquals("ABCDE12345", ((EditText) login.findViewById(R.id.txtSerial)).getText().toString());
        // No server is running yet, so this attempt ends in the no-network toast.
        waitFor(() -> toast() != null);
        assertEquals(NO_NET, toast());
        serve("3");
        register("ABCDE12345");
        waitFor(() -> toast() != null);
        assertEquals("این کد قبلا استفاده شده است و معتبر نمی باشد", toast());
        // Exactly one hit, because the first attempt was made before serve started this server.
        assertEquals(1, hits.get());
        // The request is form-encoded, with the serial as Key and the device key as AndroidKey.
        assertEquals("Key=ABCDE12345&AndroidKey=3f2a9c41d7e05b68", body);
        assertStillUnregistered();
    }

    // Job 2: the offline button starts the action com.melretra.jaldadex.ActivityMain, which resolves to ActivityMain.
    @Test
    public void offlineButtonOpensMain() throws Exception {
        // The offline button is taken to be the first view in the window, other than the register
        // button, that has a click listener.
        View offline = findOnClick(login.getWindow().getDecorView(), login.findViewById(R.id.btnRegisterProduct));
        assertNotNull(offline);
        offline.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.melretra.jaldadex.ActivityMain", next.getAction());
        assertTrue(AppLauncher.start(next) instanceof ActivityMain);
    }

    /**
     * Pre-order depth-first search that tests a view before its children. It returns null when no
     * view other than except has a listener.
     */
    private static View findOnClick(View v, View except) {
        if (v != except && v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findOnClick(((ViewGroup) v).getChildAt(i), except);
                if (found != null) return found;
            }
        return null;
    }
}
