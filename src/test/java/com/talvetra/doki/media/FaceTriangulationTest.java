/*
 * Checks two FaceTriangulation helpers against hand-worked numbers: converting pixel landmarks to
 * normalised points, and sampling a texture point between two vertices.
 */
package com.talvetra.doki.media;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Face landmarks as the face filters read them: normalised, interleaved, y flipped for GL. */
@RunWith(RobolectricTestRunner.class)
public class FaceTriangulationTest {

    @Test
    public void planarPixelLandmarksBecomeInterleavedFlippedPoints() {
        // Planar input: all x first, then all y. (360, 320) and (720, 1280) on a 720x1280 frame.
        float[] landmarks = {360f, 720f, 320f, 1280f};
        // Each x is divided by the width 720 and each y by the height 1280, then y is flipped. So
        // (360, 320) gives (0.5, 1 - 0.25 = 0.75) and (720, 1280) gives (1, 0).
        float[] points = FaceTriangulation.landMarkToPoint(landmarks, 720, 1280, null);
        assertArrayEquals(new float[]{0.5f, 0.75f, 1f, 0f}, points, 1e-6f);
    }

    @Test
    public void samplePointsAreMidpointsWithTextureYFlipped() {
        float[] points = {0.2f, 0.2f, 0.4f, 0.4f};
        // Vertices 0 and 1 are (0.2, 0.2) and (0.4, 0.4). Their midpoint (0.3, 0.3) with y flipped
        // gives (0.3, 0.7).
        float[] textures = FaceTriangulation.sampleTextureCoordinatesBetweenVertexIndices(new short[]{0, 1}, points);
        assertArrayEquals(new float[]{0.3f, 0.7f}, textures, 1e-6f);
    }
}
