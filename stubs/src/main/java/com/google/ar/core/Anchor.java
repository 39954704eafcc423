// Stand-in for ARCore's com.google.ar.core.Anchor (ARCore is not on Maven Central).
package com.google.ar.core;

public class Anchor {
    private final Pose pose;

    Anchor(Pose pose) {
        this.pose = pose;
    }

    public Pose getPose() {
        return pose;
    }

    // The stand-in's session keeps no anchors, so there is nothing to release.
    public void detach() {
    }
}
