/*
 * Checks FaceInfoDetector.getMaxFaceIndex on rectangles given as left, top, right, bottom, where
 * area is (right - left) * (bottom - top).
 */
package com.mm.mediasdk;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The face a fusion task works on: the largest one; of equal ones the first; none gives -1. */
@RunWith(RobolectricTestRunner.class)
public class FaceInfoDetectorTest {

    @Test
    public void largestFaceIsChosenAndTiesKeepTheFirst() {
        float[] small = {0f, 0f, 4f, 5f};     // 20
        float[] large = {10f, 10f, 20f, 15f}; // 50
        float[] same = {30f, 30f, 35f, 40f};  // 50
        // large and same both have area 50, from (20 - 10) * (15 - 10) and (35 - 30) * (40 - 30).
        // Index 1 wins, so a tie does not replace the current maximum.
        assertEquals(1, FaceInfoDetector.getMaxFaceIndex(Arrays.asList(small, large, same)));
        assertEquals(-1, FaceInfoDetector.getMaxFaceIndex(Collections.<float[]>emptyList()));
    }
}
