package com.sysaren.linkme.lib.bisnet;

import android.os.Build;

import java.util.HashMap;

public class PARequest {

    /**
     * The headers that every business request of the app carries: which client sends it.
     */
    public static HashMap<String, String> getPAHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("platform", "android");
        headers.put("osVersion", Build.VERSION.RELEASE);
        headers.put("model", Build.MODEL);
        return headers;
    }
}
