/*
 * Volley string request that POSTs the params map as form fields to the given URL and passes the
 * response text to the listener.
 */
package com.hd.creativeillusion.sexygirls.utils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class LinkRequest extends StringRequest {
    public Map<String, String> params = new HashMap<String, String>();

    /**
     * No error listener is passed, so failed requests report nothing to the caller.
     */
    public LinkRequest(Response.Listener<String> listener, String url) {
        // POST
        super(Request.Method.POST, url, listener, null);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
