/*
 * Manages one interstitial ad: loadAd replaces it with a newly requested one, and showAd shows it
 * once it has loaded, then requests the next.
 */
package com.hd.creativeillusion.sexygirls.utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

    private InterstitialAd interstitialAd;

    /**
     * Requires an earlier loadAd, since interstitialAd is created only there.
     */
    public void showAd(Context context, String id) {

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            loadAd(context,id);
        } else {
            loadAd(context,id);
        }
    }

    public void loadAd(Context context, String id) {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(id);
        interstitialAd.loadAd(adRequest);
    }

}
