package com.hd.creativeillusion.sexygirls.utils;

import com.a.a.a.n;
import com.a.a.p;

import java.util.HashMap;
import java.util.Map;

public class LinkRequest extends n {
    public Map<String, String> params = new HashMap<String, String>();

    /**
     * Method 1 is POST, as the constructor comment notes.
     */
    public LinkRequest(p.b<String> listener, String url) {
        // POST
        super(1, url, listener, null);
    }

    @Override
    public Map<String, String> l() {
        // Returns the public params map, which is empty unless a caller adds entries.
        return params;
    }
}
