/*
 * Tests the update flow that the drawer's "download" item starts in ActivityMain, against a local
 * UpdateServer whose folder decides the offered version. Permission answers are dispatched
 * straight into the activity under request code 101. Downloads are read from the shadow
 * DownloadManager's recorded requests. The @After hook stops any started server, so port 80 is
 * free for the next test.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;


import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import servers.UpdateServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTestBase {
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private UpdateServer server;

    @After
    public void stopServer() {
        // The server is null when a test ends before serving, or checks the no-server branch
        // first.
        if (server != null) server.stop();
    }

    private void serve(String apk) throws Exception {
        // Each call uses a new temp folder holding one three-byte file. The number in its name is
        // the version the server offers.
        File dir = Files.createTempDirectory("releases").toFile();
        Files.write(new File(dir, apk).toPath(), new byte[]{1, 2, 3});
        // Port 80 keeps the port out of the served URL, matching the address asserted below.
        server = UpdateServer.start(80, dir);
    }

    private void checkVersion() {
        // Clearing earlier toasts lets the waits below see only the toast from this check.
        ShadowToast.reset();
        drawer("download");
    }

    private void answer(int result) {
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, WRITE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // The "@android:requestPermissions:" key routes this result to the activity's permission
        // callback with the names and grant codes packed above.
        shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", 101, Activity.RESULT_OK, data);
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    // Job 18: a newer version asks for storage permission; a refusal asks again unless Android no longer would, a grant enqueues the server's APK; an unsigned download is deleted, not installed.
    @Test
    public void newerVersionIsDownloadedAfterPermission() throws Exception {
        startApp();
        serve("resaleh-10.apk");
        checkVersion();
        // The version check finishes off the test thread, so the test polls until a permission
        // request appears.
        waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        assertArrayEquals(WRITE, asked.requestedPermissions);
        // With a rationale shown, a denial gives a toast and a fresh request object, checked by
        // assertNotSame.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], true);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("لطفا به برنامه دسترسی های لازم را اضافه کنید", toast());
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
        asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], false);
        answer(PackageManager.PERMISSION_DENIED);
        // With no rationale, a denial makes no new request, and nothing is enqueued.
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
        assertEquals(0, downloads().getRequestCount());
        // The permission is granted to the application as well as in the answer, so a check of the
        // permission also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        answer(PackageManager.PERMISSION_GRANTED);
        waitFor(() -> downloads().getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(0));
        assertEquals("http://updates.example/resale/resaleh-10.apk", request.getUri().toString());
        // The app's download is faked at this fixed name in the public Downloads folder. Its three
        // bytes carry no signature.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "jaldadex.melretra.com.jaldadex.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle(100);
        // After the completion broadcast the unsigned file is deleted, and the activity keeps
        // running instead of finishing for an install.
        assertFalse(apk.exists());
        assertFalse(main.isFinishing());
    }

    // Update check branches: the current version gets "up to date", no server gets the no-internet toast; neither downloads.
    @Test
    public void currentVersionOrNoServerDownloadsNothing() throws Exception {
        startApp();
        checkVersion();
        // With no server yet started, the check fails and shows the no-internet toast.
        waitFor(() -> toast() != null);
        assertEquals("دسترسی به اینترنت امکان پذیر نیست.", toast());
        serve("resaleh-9.apk");
        checkVersion();
        waitFor(() -> toast() != null);
        // A served version of 9 is reported as up to date, so neither a permission request nor a
        // download follows.
        assertEquals("برنامه بروز است", toast());
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertEquals(0, downloads().getRequestCount());
    }
}
