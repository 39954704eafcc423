/*
 * Composites a segmented image over a background bitmap. Three initial filters share the group's
 * input: a segmentation filter whose output is blurred, a colour-dodge blend with the bitmap, and
 * a filter that loads the bitmap. All three feed a SegmentBlendFilter, the terminal output, whose
 * slots are fixed as 0 dodge blend, 1 bitmap and 2 blurred segmentation. The bitmap can be given
 * at construction or later through setBackground, and face data goes only to the final blend.
 */
package com.mm.mediasdk.filters;

import android.graphics.Bitmap;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.processing.fdk.FDKGaussianBlurFilter;

public class SegmentWithBgBitmapFilter extends GroupFilter implements FaceDetectInterface {

    public LoadBitmapFBOFilter loadBitmapFBOFilter;
    public SegmentBlendFilter triggerBlendFilter;
    public CompatibleSegmentFilterV3 segmentFilter;
    public ColorDodgeBlendFilter blendFilter;
    public Bitmap background;
    public FDKGaussianBlurFilter gaussianBlurFilter;

    /**
     * Read once in initAllFilters, so changing it afterwards does not alter the blend's intensity.
     */
    public float dodgeColorIntensity = 0.2f;

    public SegmentWithBgBitmapFilter(Bitmap bitmap) {
        initAllFilters(bitmap);
    }

    public SegmentWithBgBitmapFilter() {
        initAllFilters(null);
    }

    private void initAllFilters(Bitmap bitmap) {
        loadBitmapFBOFilter = new LoadBitmapFBOFilter(true);
        segmentFilter = new CompatibleSegmentFilterV3();
        // Starts at 0.0f. setRenderSize later sets the blur size from the output width.
        gaussianBlurFilter = new FDKGaussianBlurFilter(0.0f);

        blendFilter = new ColorDodgeBlendFilter();
        blendFilter.setIntensity(dodgeColorIntensity);

        triggerBlendFilter = new SegmentBlendFilter(3);

        segmentFilter.addTarget(gaussianBlurFilter);
        loadBitmapFBOFilter.addTarget(triggerBlendFilter);
        gaussianBlurFilter.addTarget(triggerBlendFilter);
        blendFilter.addTarget(triggerBlendFilter);

        triggerBlendFilter.addTarget(this);

        // The explicit indexes tie each source to an input slot of the blend, whatever order the
        // textures arrive in.
        triggerBlendFilter.registerFilterLocation(blendFilter, 0);
        triggerBlendFilter.registerFilterLocation(loadBitmapFBOFilter, 1);
        triggerBlendFilter.registerFilterLocation(gaussianBlurFilter, 2);

        registerInitialFilter(segmentFilter);
        registerInitialFilter(blendFilter);
        registerInitialFilter(loadBitmapFBOFilter);
        registerFilter(gaussianBlurFilter);
        registerTerminalFilter(triggerBlendFilter);
        if (bitmap != null) {
            setBackground(bitmap);
        }
    }

    @Override
    public synchronized void destroy() {
        // Only the reference is dropped before the group's destroy. The bitmap itself is not
        // recycled here.
        background = null;
        super.destroy();
    }

    /**
     * The same bitmap goes to both the dodge blend and the loader, so the two background paths
     * stay in sync.
     */
    public void setBackground(Bitmap background) {
        this.background = background;
        if (blendFilter != null) {
            blendFilter.setBlendBitmap(this.background);
        }
        if (loadBitmapFBOFilter != null) {
            loadBitmapFBOFilter.setBitmap(this.background);
        }
    }

    @Override
    public void setMMCVInfo(MMCVInfo cvInfo) {
        if (triggerBlendFilter != null) {
            triggerBlendFilter.setMMCVInfo(cvInfo);
        }
    }

    @Override
    public void setRenderSize(int width, int height) {
        super.setRenderSize(width, height);
        // Uses the width after the parent has applied the size. Example: a width of 720 gives a
        // blur size of 14.4.
        gaussianBlurFilter.setBlurSize(this.getWidth() * 1.0f / 50);
    }
}
