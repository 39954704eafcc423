// Stand-in for ARCore's com.google.ar.core.Plane (ARCore is not on Maven Central). No plane is ever
// detected here, so none is made.
package com.google.ar.core;

public abstract class Plane implements Trackable {

    public enum Type {
        HORIZONTAL_UPWARD_FACING,
        HORIZONTAL_DOWNWARD_FACING,
        VERTICAL
    }

    public abstract Type getType();

    public abstract Pose getCenterPose();

    public abstract float getExtentX();

    public abstract float getExtentZ();
}
