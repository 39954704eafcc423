/*
 * Sets the faces on videoInfo.facesinfo_, calls adjustMMCVInfo, and reads getFeatures, checking
 * that the features array is rebuilt from the current frame's faces on each call. The face helper
 * pairs a null feature array with quality 0 and any other array with quality 1.
 */
package com.core.glcore.cv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welnotec.SingleFaceInfo;

import org.junit.Test;

/** The per-frame face data the face filters read: rebuilt for each frame's faces. */
public class MMCVInfoTest {

    @Test
    public void featuresFollowEachFramesFaces() {
        MMCVInfo info = new MMCVInfo();
        info.videoInfo.facesinfo_ = new SingleFaceInfo[]{face(new byte[]{1})};
        // The first frame is not checked; it only gives the later frames an earlier state to
        // replace.
        info.adjustMMCVInfo();

        // A second face comes into view.
        info.videoInfo.facesinfo_ = new SingleFaceInfo[]{face(new byte[]{2}), face(new byte[]{3})};
        info.adjustMMCVInfo();
        assertEquals(2, info.getFeatures().length);
        // The second face's features land at index 1, so getFeatures keeps the order of
        // facesinfo_.
        assertArrayEquals(new byte[]{3}, info.getFeatures()[1]);

        // A frame whose face has no features keeps none from the frame before.
        info.videoInfo.facesinfo_ = new SingleFaceInfo[]{face(null)};
        info.adjustMMCVInfo();
        assertNull(info.getFeatures());
    }

    private static SingleFaceInfo face(byte[] features) {
        SingleFaceInfo face = new SingleFaceInfo();
        face.features_ = features;
        face.features_quality_ = features == null ? 0 : 1;
        return face;
    }
}
