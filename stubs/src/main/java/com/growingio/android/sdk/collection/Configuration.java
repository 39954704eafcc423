// Stand-in for GrowingIO's com.growingio.android.sdk.collection.Configuration (GrowingIO is not on
// Maven Central): holds the settings the app sets; nothing reads them.
package com.growingio.android.sdk.collection;

public class Configuration {
    boolean debugMode;

    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }
}
