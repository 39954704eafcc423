// Stand-in for ARCore's com.google.ar.core.Camera (ARCore is not on Maven Central): never tracking.
package com.google.ar.core;

public class Camera {
    public TrackingState getTrackingState() {
        return TrackingState.STOPPED;
    }

    /** No pose: the matrix is left as it is. */
    public void getProjectionMatrix(float[] dest, int offset, float near, float far) {
    }

    /** No pose: the matrix is left as it is. */
    public void getViewMatrix(float[] viewMatrix, int offset) {
    }
}
