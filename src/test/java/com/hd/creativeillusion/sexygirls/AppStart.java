/*
 * Starts the app's launcher screen under Robolectric while LinkServer listens on the port that the
 * app's link URL names, then prints that screen's view tree. start brings the server up, launch
 * resolves and builds the launcher activity, and the main looper is idled so that posted work
 * runs. print then walks the decor view depth first. The server is stopped in finally, so it is
 * released even if launching throws.
 */
package com.hd.creativeillusion.sexygirls;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import linkserver.LinkServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the host's part only. With the server stand-in serving
 * stubs/server/wallpapers, it starts the launcher activity that the manifest names, as a phone
 * does, and prints the visible views of its screen (id, kind and text).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        HttpServer server = LinkServer.start(new File("stubs/server/wallpapers"), TestServer.port());
        try {
            Activity activity = launch();
            // Idling runs the tasks that setup queued on the main looper, so the printed tree
            // includes their effect.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            System.out.println("Started " + activity.getClass().getName() + ", its screen shows:");
            print(activity.getWindow().getDecorView(), "  ");
        } finally {
            server.stop(0);
        }
    }

    /** Starts the activity that the manifest names as launcher, as a phone does. */
    public static Activity launch() throws ClassNotFoundException {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Resolving through the package manager makes the test follow whatever activity the
        // manifest marks as MAIN and LAUNCHER. If none resolves, info is null and the next line
        // throws.
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        // setClassName makes the intent explicit before the built activity receives it as its
        // starting intent.
        launch.setClassName(context, info.activityInfo.name);
        // Robolectric's setup() runs create, start, postCreate, resume and visible, so the
        // returned activity has its layout attached.
        return Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so a GONE or
        // INVISIBLE group prints nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 && view.getResources() != null ? resourceName(view) : "";
        // Only views with a resource name or with text get a line, but groups without either are
        // still descended.
        if (!id.isEmpty() || view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            // Children get the same indent as their parent, so the output is a flat list in
            // depth-first order rather than an indented tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static String resourceName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
