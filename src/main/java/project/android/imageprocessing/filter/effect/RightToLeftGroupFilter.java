/*
 * Builds a two-input transition group: two FrameAdpterBlurFilter instances each receive an image,
 * and both feed one RightToLeftFilter, whose output goes to the group itself. The two adapters are
 * registered as the group's initial filters and RightToLeftFilter as its terminal filter.
 */
package project.android.imageprocessing.filter.effect;

import android.graphics.Bitmap;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.inter.TransferFieldImageInterface;

public class RightToLeftGroupFilter extends GroupFilter implements TransferFieldImageInterface {
    public FrameAdpterBlurFilter frameAdaptFilterBefore;
    public FrameAdpterBlurFilter frameAdaptFilterAfter;
    public RightToLeftFilter rightToLeftFilter;

    public RightToLeftGroupFilter() {
        super();
        frameAdaptFilterBefore = new FrameAdpterBlurFilter();
        frameAdaptFilterAfter = new FrameAdpterBlurFilter();
        rightToLeftFilter = new RightToLeftFilter();
        frameAdaptFilterBefore.addTarget(rightToLeftFilter);
        frameAdaptFilterAfter.addTarget(rightToLeftFilter);
        // Registering the before adapter at slot 0 and the after adapter at slot 1 tells
        // RightToLeftFilter which texture is which input.
        rightToLeftFilter.registerFilterLocation(frameAdaptFilterBefore, 0);
        rightToLeftFilter.registerFilterLocation(frameAdaptFilterAfter, 1);
        rightToLeftFilter.addTarget(this);
        registerInitialFilter(frameAdaptFilterBefore);
        registerInitialFilter(frameAdaptFilterAfter);
        registerTerminalFilter(rightToLeftFilter);
        rightToLeftFilter.textureChanged(true);
    }

    @Override
    public void setFrameRate(int frameRate) {
        // The frame rate is passed only to the transition filter, not to the two adapters.
        if (rightToLeftFilter != null)
            rightToLeftFilter.setFrameRate(frameRate);
    }

    @Override
    public void setTransferFieldImage(Bitmap bitmapBefore, Bitmap bitmapAfter) {
        // Each call sends the before and after images to their adapters, then marks the
        // transition's textures as changed.
        if (frameAdaptFilterBefore == null || frameAdaptFilterAfter == null || rightToLeftFilter == null)
            return;
        frameAdaptFilterBefore.setImageInfo(bitmapBefore);
        frameAdaptFilterAfter.setImageInfo(bitmapAfter);
        rightToLeftFilter.textureChanged(true);
    }
}
