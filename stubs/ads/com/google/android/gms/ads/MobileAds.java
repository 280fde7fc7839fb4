package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK entry point: an ad service is not rebuilt here. It
 * contacts no server and only logs the call.
 */
public class MobileAds {

    public static void initialize(Context context, String appId) {
        Log.i("Ads", "initialized " + appId);
    }
}
