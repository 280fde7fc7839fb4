/*
 * Builds one Volley RequestQueue for the process, lazily. getInstance creates the holder once
 * under a class-wide lock, and getRequestQueue builds the queue on its first call from the stored
 * context.
 */
package com.hd.creativeillusion.sexygirls.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One request queue for the whole app, built on the application context on first use.
 */
public class VolleySingleton {

    private static VolleySingleton instance;
    private RequestQueue requestQueue;
    private final Context context;

    private VolleySingleton(Context context) {
        // Keeping the application context rather than the caller's means the holder does not keep
        // an activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }
}
