/*
 * Tests the full-screen viewer against images that the TestServer rule serves. Each test opens
 * FullScreen with an image URL extra and waits until the set-wallpaper button enables, which must
 * happen whether the load succeeds or fails. The tests then check setting the wallpaper, saving a
 * JPEG to the external "Sexy Girls" folder, restoring the button after failures, and the
 * storage-permission dialog and result handling. Tests that expect a save to succeed directly
 * grant WRITE_EXTERNAL_STORAGE first; without the grant, the save click asks for permission.
 */
package com.hd.creativeillusion.sexygirls.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.hd.creativeillusion.sexygirls.R;
import com.hd.creativeillusion.sexygirls.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import static com.hd.creativeillusion.sexygirls.TestServer.pixel;
import static com.hd.creativeillusion.sexygirls.TestServer.waitFor;
import static com.hd.creativeillusion.sexygirls.TestServer.wallpaperPixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullScreenTest {

    @Rule
    public TestServer server = new TestServer();

    private FullScreen show(String name) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreen.class)
                .putExtra("image", server.url(name));
        ActivityController<FullScreen> controller = Robolectric.buildActivity(FullScreen.class, intent);
        // The button is checked right after create, before start and resume, to prove it starts
        // disabled.
        FullScreen activity = controller.create().get();
        assertFalse(activity.setWallpaperButton.isEnabled());
        controller.start().resume().visible();
        // waitFor asserts, so a load that never ends fails the test here rather than in a later
        // check.
        waitFor(() -> activity.setWallpaperButton.isEnabled());
        return activity;
    }

    private static File[] saved() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "Sexy Girls").listFiles();
        // listFiles returns null when the folder does not exist or is a plain file; both count as
        // nothing saved.
        return files == null ? new File[0] : files;
    }

    @Test
    public void showsImageAndEnablesSetWallpaperOnceLoadedOrFailed() throws Exception {
        FullScreen activity = show("a.png");
        waitFor(() -> pixel(activity.fullImageView) == 0xFFFF0000);
        // missing.png gets a 404 from the server, and the button must still end up enabled.
        assertTrue(show("missing.png").setWallpaperButton.isEnabled());
    }

    @Test
    public void setWallpaperAppliesShownImageAtScreenSizeAndFinishes() throws Exception {
        FullScreen activity = show("a.png");
        waitFor(() -> pixel(activity.fullImageView) == 0xFFFF0000);
        activity.setWallpaperButton.performClick();
        // Waiting until the button text reads "set Wallpaper" lets the background work end before
        // the finish, pixel and toast checks.
        waitFor(() -> "set Wallpaper".contentEquals(activity.setWallpaperButton.getText()));
        assertTrue(activity.isFinishing());
        // wallpaperPixel also asserts that the wallpaper was scaled to the screen's size.
        assertEquals(0xFFFF0000, wallpaperPixel(activity));
        assertEquals("Wallpaper Changed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWithPermissionWritesJpegToGallery() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FullScreen activity = show("b.png");
        activity.saveButton.performClick();
        // The loading view must show on the click itself, before any background work completes.
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        waitFor(activity::isFinishing);
        assertEquals("Wallpaper save to gallery", ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved().length);
        try (InputStream in = new FileInputStream(saved()[0])) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the served PNG was re-encoded rather
            // than copied byte for byte.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // The first broadcast must be a media-scanner request for the new file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }

    @Test
    public void failedSaveDownloadOrWriteRestoresButton() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // First case, a failed download: missing.png is a 404.
        failedSaveRestoresButton(show("missing.png"), "Check Internet Connection");
        // Second case, a failed write: a plain file takes the folder's name, so the folder cannot
        // be used, while the download of a.png succeeds.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Sexy Girls").createNewFile());
        failedSaveRestoresButton(show("a.png"), "Wallpaper not saved");
    }

    private static void failedSaveRestoresButton(FullScreen activity, String message) throws InterruptedException {
        activity.saveButton.performClick();
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.saveButton.getVisibility());
        assertTrue(activity.saveButton.isEnabled());
        // After either failure the save button is back and enabled, the loading view is gone and
        // the activity stays open.
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void saveWithoutPermissionAsksThenSavesWhenGranted() throws Exception {
        FullScreen activity = show("c.png");
        activity.saveButton.performClick();
        // The toast shows on the click itself, and the latest dialog must be the one asking for
        // permission.
        assertEquals("Permission Required", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Need Permission", ((android.widget.TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // waitFor idles the looper until a request is recorded. Its request code must be 100, the
        // code that the callback below is called with.
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Robolectric does not deliver a permission result on its own, so the test calls the
        // callback directly with a grant.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Request Granted", ShadowToast.getTextOfLatestToast());
        waitFor(activity::isFinishing);
        assertEquals(1, saved().length);
    }

    @Test
    public void deniedOrEmptyPermissionResultSavesNothing() throws Exception {
        FullScreen activity = show("c.png");
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Request Denied", ShadowToast.getTextOfLatestToast());
        // An empty result, as Android delivers when a request is cancelled, must not throw. The
        // toast count and the hidden loading view show that neither call started a save.
        activity.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        // waitFor(() -> false, 25) is a fixed pause of about half a second of looper idling. It
        // gives any save started in the background time to write a file before the folder is
        // checked.
        waitFor(() -> false, 25);
        assertEquals(0, saved().length);
    }
}
