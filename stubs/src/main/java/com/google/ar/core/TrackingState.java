// Stand-in for ARCore's com.google.ar.core.TrackingState (ARCore is not on Maven Central).
package com.google.ar.core;

public enum TrackingState {
    TRACKING,
    PAUSED,
    STOPPED
}
