// Stand-in for GrowingIO's com.growingio.android.sdk.collection.GrowingIO (GrowingIO is not on Maven
// Central). Starting it only makes the instance that does nothing.
package com.growingio.android.sdk.collection;

import android.app.Application;

public class GrowingIO extends AbstractGrowingIO {
    GrowingIO() {
    }

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        synchronized (AbstractGrowingIO.class) {
            if (!(instance instanceof GrowingIO)) {
                instance = new GrowingIO();
            }
            return (GrowingIO) instance;
        }
    }
}
