// Stand-in for GrowingIO's com.growingio.android.sdk.collection.AbstractGrowingIO (GrowingIO is not on
// Maven Central). Analytics are not sent anywhere here: every call does nothing.
package com.growingio.android.sdk.collection;

import org.json.JSONObject;

public abstract class AbstractGrowingIO {
    static AbstractGrowingIO instance;

    public static AbstractGrowingIO getInstance() {
        synchronized (AbstractGrowingIO.class) {
            if (instance == null) {
                instance = new GrowingIO();
            }
            return instance;
        }
    }

    public AbstractGrowingIO setUserId(String userId) {
        return this;
    }

    public AbstractGrowingIO clearUserId() {
        return this;
    }

    public AbstractGrowingIO track(String eventId, JSONObject variables) {
        return this;
    }

    public AbstractGrowingIO setVisitor(JSONObject visitorVariables) {
        return this;
    }

    public AbstractGrowingIO setChannel(String channel) {
        return this;
    }
}
