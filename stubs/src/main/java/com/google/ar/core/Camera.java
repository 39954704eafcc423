// Stand-in for ARCore's com.google.ar.core.Camera (ARCore is not on Maven Central): never tracking.
package com.google.ar.core;

public class Camera {
    public TrackingState getTrackingState() {
        return TrackingState.STOPPED;
    }
}
