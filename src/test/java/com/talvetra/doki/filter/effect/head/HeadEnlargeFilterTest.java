package com.talvetra.doki.filter.effect.head;

import static org.junit.Assert.assertEquals;

import com.core.glcore.cv.MMCVInfo;
import com.talvetra.doki.DokiContextHolder;
import com.welnotec.SingleFaceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The head-enlarge pass: it scales landmarks by the detection frame's size. */
@RunWith(RobolectricTestRunner.class)
public class HeadEnlargeFilterTest {

    @Test
    public void anUnrotatedFrameKeepsItsSize() {
        MMCVInfo info = new MMCVInfo();
        info.width = 720;
        info.height = 1280;
        info.restoreDegree = 0;
        HeadEnlargeFilter filter = new HeadEnlargeFilter();
        filter.setMMCVInfo(info);
        assertEquals(720, filter.realWidth);
        assertEquals(1280, filter.realHeight);
    }

    @Test
    public void theEnlargedHeadStaysPinnedAtItsAnchor() {
        DokiContextHolder.sAppContext = RuntimeEnvironment.getApplication();
        MMCVInfo info = new MMCVInfo();
        info.width = 720;
        info.height = 720;
        SingleFaceInfo face = new SingleFaceInfo();
        face.landmarks_137_ = new float[274];
        face.landmarks_137_[8] = 180f; // the head's centre lies between points 8 and 14
        face.landmarks_137_[14] = 180f;
        face.landmarks_137_[0] = 540f; // the anchor, below it
        info.getVideoInfo().facesinfo_ = new SingleFaceInfo[]{face};
        HeadEnlargeFilter filter = new HeadEnlargeFilter();
        filter.setMMCVInfo(info);
        filter.width = 720;
        filter.height = 720;
        filter.sizeScale = 1f;
        filter.passShaderValues();
        // The shader samples (coordinate - center.zw) / scale + center.xy, in GL's flipped y; at
        // the anchor that is the anchor itself.
        float anchorY = 1f - 540f / 720f;
        assertEquals(anchorY, (anchorY - filter.center[3]) / filter.scaleArr[1] + filter.center[1], 1e-6f);
    }
}
