package com.talvetra.doki.filter.effect.head;

import static org.junit.Assert.assertEquals;

import com.core.glcore.cv.MMCVInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
