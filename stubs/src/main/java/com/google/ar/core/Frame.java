// Stand-in for ARCore's com.google.ar.core.Frame (ARCore is not on Maven Central): the camera does not
// track and hit tests find nothing.
package com.google.ar.core;

import java.util.Collections;
import java.util.List;

public class Frame {
    private final Camera camera = new Camera();

    public Camera getCamera() {
        return camera;
    }

    public List<HitResult> hitTest(float xPx, float yPx) {
        return Collections.emptyList();
    }
}
