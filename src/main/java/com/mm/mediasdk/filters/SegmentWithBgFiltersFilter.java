/*
 * Composites a segmented image with the output of a caller-supplied background filter through a
 * SegmentBlendFilter. The segmentation filter, a NormalFilter and the background filter are
 * initial filters that each feed the blend. The blend is the terminal filter and the only one that
 * receives face data.
 */
package com.mm.mediasdk.filters;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import project.android.imageprocessing.filter.colour.NormalFilter;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.GroupFilter;

public class SegmentWithBgFiltersFilter extends GroupFilter implements FaceDetectInterface {

    public SegmentBlendFilter triggerBlendFilter;
    public CompatibleSegmentFilterV3 segmentFilter;

    public SegmentWithBgFiltersFilter(BasicFilter backgroundFilter) {
        initAllFilters(backgroundFilter);
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
    }

    /**
     * backgroundFilter must be non-null, since addTarget is called on it directly.
     */
    public void initAllFilters(BasicFilter backgroundFilter) {

        segmentFilter = new CompatibleSegmentFilterV3();
        NormalFilter normalFilter = new NormalFilter();

        triggerBlendFilter = new SegmentBlendFilter(3);

        segmentFilter.addTarget(triggerBlendFilter);
        backgroundFilter.addTarget(triggerBlendFilter);
        normalFilter.addTarget(triggerBlendFilter);

        triggerBlendFilter.addTarget(this);

        // Registered without explicit indexes, in the order normal, background, segmentation.
        triggerBlendFilter.registerFilterLocation(normalFilter);
        triggerBlendFilter.registerFilterLocation(backgroundFilter);
        triggerBlendFilter.registerFilterLocation(segmentFilter);

        registerInitialFilter(segmentFilter);
        registerInitialFilter(normalFilter);
        registerInitialFilter(backgroundFilter);
        registerTerminalFilter(triggerBlendFilter);
    }

    @Override
    public void setMMCVInfo(MMCVInfo cvInfo) {
        if (triggerBlendFilter != null) {
            triggerBlendFilter.setMMCVInfo(cvInfo);
        }
    }

}
