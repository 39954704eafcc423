// Stand-in for ARCore's com.google.ar.core.Trackable (ARCore is not on Maven Central).
package com.google.ar.core;

public interface Trackable {
    TrackingState getTrackingState();
}
