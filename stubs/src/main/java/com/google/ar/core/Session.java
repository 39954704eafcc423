// Stand-in for ARCore's com.google.ar.core.Session (ARCore is not on Maven Central): no AR here, so a
// session tracks nothing.
package com.google.ar.core;

import java.util.Collection;
import java.util.Collections;

public class Session {
    public <T extends Trackable> Collection<T> getAllTrackables(Class<T> filterClass) {
        return Collections.emptyList();
    }
}
