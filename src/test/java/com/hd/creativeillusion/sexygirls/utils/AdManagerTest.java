/*
 * Checks AdManager against an InterstitialAd that becomes loaded only when the main looper runs
 * its posted task, and that logs each show under the Ads tag. A show before that idle logs
 * nothing. After the idle exactly one show goes through, and a second show is ignored until the
 * next idle. So each showAd, whether it shows or not, must queue the next load.
 */
package com.hd.creativeillusion.sexygirls.utils;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private static long shown() {
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith("interstitial shown")).count();
    }

    @Test
    public void showsOnlyALoadedInterstitialAndLoadsTheNextEitherWay() {
        Context context = RuntimeEnvironment.getApplication();
        AdManager adManager = new AdManager();
        adManager.loadAd(context, "unit");
        adManager.showAd(context, "unit");
        assertEquals(0, shown());

        shadowOf(Looper.getMainLooper()).idle();
        adManager.showAd(context, "unit");
        assertEquals(1, shown());
        adManager.showAd(context, "unit");
        assertEquals(1, shown());

        shadowOf(Looper.getMainLooper()).idle();
        adManager.showAd(context, "unit");
        assertEquals(2, shown());
    }
}
