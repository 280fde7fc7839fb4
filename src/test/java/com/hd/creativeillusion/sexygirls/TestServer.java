/*
 * A JUnit rule that, before each test, writes three solid 40 by 60 PNGs into a fresh temporary
 * folder: a red, b green and c blue. It serves that folder with LinkServer on the port of
 * R.string.getlinks, and afterwards stops the server and deletes the folder. Static helpers drive
 * the main looper while background work finishes. They also read back the colour that an ImageView
 * or the device wallpaper shows, and colorOf maps each served file name to the colour to compare
 * against.
 */
package com.hd.creativeillusion.sexygirls;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import linkserver.LinkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server stand-in on the port that R.string.getlinks names, serving images this test makes. */
public class TestServer extends ExternalResource {

    /**
     * Public so that tests can change the served files, for example deleting them to make image
     * downloads fail.
     */
    public final TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Override
    protected void before() throws Throwable {
        // The folder and all three images exist before the server starts, so the first list
        // request already sees every file.
        folder.create();
        image("a.png", Color.RED);
        image("b.png", Color.GREEN);
        image("c.png", Color.BLUE);
        server = LinkServer.start(folder.getRoot(), port());
    }

    /**
     * Public so that a test can stop the server early and bind its own server on the same port, as
     * MainActivityTest's answer does.
     */
    @Override
    public void after() {
        server.stop(0);
        folder.delete();
    }

    public static int port() {
        // Parsing the app's own link URL keeps this server on the port the app calls. For example,
        // a URL with :8089 gives 8089, and a URL with no port gives -1.
        return URI.create(RuntimeEnvironment.getApplication().getString(R.string.getlinks)).getPort();
    }

    public String url(String name) {
        // LinkServer answers a path under /images/ with the named file's bytes, or with 404 for a
        // name that is not served, such as missing.png.
        return "http://localhost:" + port() + "/images/" + name;
    }

    private void image(String name, Color color) throws Exception {
        BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 40, 60);
        ImageIO.write(image, "png", new File(folder.getRoot(), name));
    }

    /** Runs the main looper until the condition holds, while the app's background threads work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        assertTrue(waitFor(condition, 500));
    }

    public static boolean waitFor(BooleanSupplier condition, int tries) throws InterruptedException {
        // Each try checks the condition, runs the tasks due on the main looper and sleeps 20 ms so
        // background threads can progress. 500 tries give about 10 s of sleep in total. The final
        // check decides the result, so a condition that is met only after the last idle still
        // counts.
        for (int i = 0; i < tries && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** The top-left pixel that an ImageView shows, 0 while it shows no bitmap. */
    public static int pixel(ImageView view) {
        // Reading pixel (0,0) is enough because each served image is one solid colour. A drawable
        // that is not a bitmap, or no drawable, reads as 0.
        return view.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) : 0;
    }

    /** The device wallpaper's top-left pixel, once its size is checked against the screen's. */
    public static int wallpaperPixel(Context context) {
        // Robolectric's WallpaperManager shadow keeps the bitmap set for the system flag. The size
        // asserts require the app to have scaled the image to the screen's pixel size.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, wallpaper.getWidth());
        assertEquals(metrics.heightPixels, wallpaper.getHeight());
        return wallpaper.getPixel(0, 0);
    }

    /** The colour of the image that a served link names. */
    public static int colorOf(String link) {
        // Any link that does not end in a.png or b.png counts as blue, so the result only holds
        // for the three served names. The values are opaque ARGB; red, for example, is 0xFFFF0000.
        return link.endsWith("a.png") ? 0xFFFF0000 : link.endsWith("b.png") ? 0xFF00FF00 : 0xFF0000FF;
    }
}
