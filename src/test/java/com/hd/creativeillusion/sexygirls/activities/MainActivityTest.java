/*
 * Tests the main screen against the TestServer rule's three images. startWithList builds
 * MainActivity and waits for the random button to enable, which marks that the link list has
 * loaded. The tests cover both pagers sharing one list, the cover transforms, the background pager
 * following the top one, tapping a cover for full screen, the random wallpaper and the quit
 * dialog. For list failures, answer replaces the rule's server with one that returns a fixed body.
 * Ad behaviour is read from the log lines written under the "Ads" tag.
 */
package com.hd.creativeillusion.sexygirls.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.hd.creativeillusion.sexygirls.R;
import com.hd.creativeillusion.sexygirls.TestServer;
import com.hd.creativeillusion.sexygirls.adapters.CoverPagerAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;

import static com.hd.creativeillusion.sexygirls.TestServer.colorOf;
import static com.hd.creativeillusion.sexygirls.TestServer.pixel;
import static com.hd.creativeillusion.sexygirls.TestServer.waitFor;
import static com.hd.creativeillusion.sexygirls.TestServer.wallpaperPixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TestServer server = new TestServer();

    private MainActivity startWithList() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // waitFor fails the test if the button is not enabled within its tries.
        waitFor(() -> activity.randomButton.isEnabled());
        return activity;
    }

    @Test
    public void listFillsBothPagersInOneOrderWithImages() throws Exception {
        MainActivity activity = startWithList();
        ViewPager top = activity.findViewById(R.id.viewpagerTop);
        ViewPager background = activity.findViewById(R.id.viewPagerbackground);
        // Compared as sets because the test does not fix the order in which the app holds the
        // links, only that they are the three served URLs.
        assertEquals(new HashSet<>(Arrays.asList(server.url("a.png"), server.url("b.png"), server.url("c.png"))),
                new HashSet<>(Arrays.asList(activity.wallpapers.get(0).getLink(),
                        activity.wallpapers.get(1).getLink(), activity.wallpapers.get(2).getLink())));
        // Both adapters must hold the very same objects at each position, so both pagers show one
        // list in one order.
        for (int i = 0; i < 3; i++) {
            assertSame(activity.wallpapers.get(i), ((CoverPagerAdapter) top.getAdapter()).getItem(i));
            assertSame(activity.wallpapers.get(i), ((CoverPagerAdapter) background.getAdapter()).getItem(i));
        }
        // Pages are found by a tag equal to their position. Top pages carry a background and
        // background-pager pages carry none.
        assertNotNull(top.findViewWithTag(0).getBackground());
        assertNull(background.findViewWithTag(0).getBackground());
        ImageView cover = top.findViewWithTag(0).findViewById(R.id.imageCover);
        // The cover loads asynchronously, so the test waits until its top-left pixel matches the
        // colour of that page's link.
        waitFor(() -> pixel(cover) == colorOf(activity.wallpapers.get(0).getLink()));
        // Index 0 of the Ads log holds the initialization line, so index 1 must be the banner
        // load.
        assertEquals("banner loaded", ShadowLog.getLogsForTag("Ads").get(1).msg);
    }

    /** Stops the server stand-in and answers every list request with this body instead. */
    private HttpServer answer(String list) throws Exception {
        // The rule's server is stopped first so that its port is free for the replacement.
        server.after();
        // Binding the same loopback port that the app's link URL names means the app's list
        // request reaches this server unchanged.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), TestServer.port()), 0);
        // Any method and any path under /getlinks get the fixed body with status 200. There is no
        // /images context, so image requests get the server's default 404.
        other.createContext("/getlinks", exchange -> {
            // getBytes uses the platform charset; the bodies these tests pass are plain ASCII.
            byte[] body = list.getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        return other;
    }

    @Test
    public void serverDownOrListNotAnArrayLeavesRandomDisabled() throws Exception {
        server.after();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing listening, a fixed wait of 50 tries lets the failed request settle before
        // the checks that the button stayed disabled and that no adapter was set.
        waitFor(() -> false, 50);
        assertFalse(activity.randomButton.isEnabled());
        assertNull(((ViewPager) activity.findViewById(R.id.viewpagerTop)).getAdapter());

        // A JSON object instead of an array: an adapter still appears, which the test waits for,
        // but the random button must stay disabled.
        HttpServer other = answer("{\"link\":\"x\"}");
        try {
            MainActivity malformed = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> ((ViewPager) malformed.findViewById(R.id.viewpagerTop)).getAdapter() != null);
            assertFalse(malformed.randomButton.isEnabled());
        } finally {
            other.stop(0);
        }
    }

    @Test
    public void entryWithoutLinkStaysEmptyAndItsTapOpensNothing() throws Exception {
        HttpServer other = answer("[{\"title\":\"none\"}]");
        try {
            MainActivity activity = startWithList();
            // An entry without a link field reads as the empty string, and tapping its page starts
            // no activity.
            assertEquals("", activity.wallpapers.get(0).getLink());
            ViewPager top = activity.findViewById(R.id.viewpagerTop);
            top.findViewWithTag(0).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            other.stop(0);
        }
    }

    @Test
    public void topPagerMovesBackgroundAndZoomsSidePages() throws Exception {
        MainActivity activity = startWithList();
        ViewPager top = activity.findViewById(R.id.viewpagerTop);
        ViewPager background = activity.findViewById(R.id.viewPagerbackground);
        View current = top.findViewWithTag(0);
        View side = top.findViewWithTag(1);
        // The current page is unscaled. The side page is shrunk below 0.7, equally in both axes,
        // and shifted left toward the centre.
        assertEquals(1f, current.getScaleX(), 1e-3f);
        assertTrue(side.getScaleX() > 0f && side.getScaleX() < 0.7f);
        assertEquals(side.getScaleX(), side.getScaleY(), 0f);
        assertTrue(side.getTranslationX() < 0f);

        // Jumping without smooth scroll moves the background pager by two page widths; a width of
        // 1080, for example, gives a scrollX of 2160. Its current item still reads 0 until a drag
        // ends, which sets it to 2.
        top.setCurrentItem(2, false);
        // A zero width would make the scroll check pass trivially, so the test first checks that
        // layout has happened.
        assertTrue(background.getWidth() > 0);
        assertEquals(2 * background.getWidth(), background.getScrollX());
        assertEquals(0, background.getCurrentItem());
        top.beginFakeDrag();
        top.endFakeDrag();
        assertEquals(2, background.getCurrentItem());
    }

    @Test
    public void tapOnCoverOpensItFullScreen() throws Exception {
        MainActivity activity = startWithList();
        ViewPager top = activity.findViewById(R.id.viewpagerTop);
        top.findViewWithTag(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreen.class.getName(), intent.getComponent().getClassName());
        // The tapped page's link must arrive as the "image" extra, the one FullScreenTest also
        // uses to open that screen.
        assertEquals(activity.wallpapers.get(0).getLink(), intent.getStringExtra("image"));
    }

    @Test
    public void randomSetsDeviceWallpaperAtScreenSize() throws Exception {
        MainActivity activity = startWithList();
        activity.randomButton.performClick();
        // On the click the button hides and the loading view shows. The button's return marks the
        // end of the download and of setting the wallpaper.
        assertEquals(View.GONE, activity.randomButton.getVisibility());
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        waitFor(() -> activity.randomButton.getVisibility() == View.VISIBLE);

        // The choice of image is random, so any of the three colours is accepted. wallpaperPixel
        // also checks the size against the screen.
        assertTrue(Arrays.asList(0xFFFF0000, 0xFF00FF00, 0xFF0000FF).contains(wallpaperPixel(activity)));
        assertEquals("Wallpaper Changed", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.randomButton.isEnabled());
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        // The last Ads log line must show an interstitial for the unit id in R.string.interadone.
        assertEquals("interstitial shown " + activity.getString(R.string.interadone),
                ShadowLog.getLogsForTag("Ads").get(ShadowLog.getLogsForTag("Ads").size() - 1).msg);
    }

    @Test
    public void failedRandomDownloadRestoresButton() throws Exception {
        MainActivity activity = startWithList();
        // Deleting the served files after the list has loaded makes every image request a 404
        // while the links stay in the list.
        for (File image : server.folder.getRoot().listFiles()) {
            assertTrue(image.delete());
        }
        activity.randomButton.performClick();
        waitFor(() -> activity.randomButton.getVisibility() == View.VISIBLE);
        assertTrue(activity.randomButton.isEnabled());
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        // Exactly one toast must report the failed download.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void backAsksQuitThenRatesOrFinishes() throws Exception {
        MainActivity activity = startWithList();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Quit", ((android.widget.TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());

        MainActivity other = startWithList();
        other.onBackPressed();
        Dialog second = ShadowDialog.getLatestDialog();
        ((AlertDialog) second).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(other::isFinishing);
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}
