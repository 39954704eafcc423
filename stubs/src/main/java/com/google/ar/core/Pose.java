// Stand-in for ARCore's com.google.ar.core.Pose (ARCore is not on Maven Central): the identity pose.
package com.google.ar.core;

public class Pose {
    public static final Pose IDENTITY = new Pose();

    public void toMatrix(float[] dest, int offset) {
        for (int i = 0; i < 16; i++) {
            dest[offset + i] = (i % 5 == 0) ? 1f : 0f;
        }
    }
}
