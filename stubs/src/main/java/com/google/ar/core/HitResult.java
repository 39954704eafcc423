// Stand-in for ARCore's com.google.ar.core.HitResult (ARCore is not on Maven Central). Hit tests find
// nothing here, so none is made.
package com.google.ar.core;

public abstract class HitResult {
    public abstract Trackable getTrackable();

    public abstract Anchor createAnchor();
}
