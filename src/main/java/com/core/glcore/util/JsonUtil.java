/*
 * Lets all callers share one Gson, reachable as the public field or through getInstance.
 */
package com.core.glcore.util;

import com.google.gson.Gson;

/**
 * The one Gson of the media code.
 */
public class JsonUtil {

    public static final Gson instance = new Gson();

    public static Gson getInstance() {
        return instance;
    }
}
