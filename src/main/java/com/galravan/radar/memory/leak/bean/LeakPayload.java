/*
 * Immutable holder; the final fields stop reassignment, but the JSONArray is the caller's own
 * object and can still change.
 */
package com.galravan.radar.memory.leak.bean;

import org.json.JSONArray;

/**
 * What is kept with a watched object: the page path when it was released and the page's name.
 */
public class LeakPayload {
    public final JSONArray pagePath;
    public final String pageName;

    public LeakPayload(JSONArray pagePath, String pageName) {
        this.pagePath = pagePath;
        this.pageName = pageName;
    }

    public JSONArray getPagePath() {
        return pagePath;
    }

    public String getPageName() {
        return pageName;
    }
}
