/*
 * Builds the same two-input group as the zoom effect, but ends in a ZoomFusionEffectFilter with no
 * background colour set and no parameter setters. Before and after bitmaps go through separate
 * FrameAdpterBlurFilter inputs at slots 0 and 1, and the fusion filter's output becomes the
 * group's output.
 */
package project.android.imageprocessing.filter.effect;

import android.graphics.Bitmap;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.inter.TransferFieldImageInterface;

public class ZoomFusionEffectGroupFilter extends GroupFilter implements TransferFieldImageInterface {

    public FrameAdpterBlurFilter frameAdaptFilterBefore;
    public FrameAdpterBlurFilter frameAdaptFilterAfter;
    public ZoomFusionEffectFilter zoomFusionEffectFilter;

    public ZoomFusionEffectGroupFilter() {
        super();
        frameAdaptFilterBefore = new FrameAdpterBlurFilter();
        frameAdaptFilterAfter = new FrameAdpterBlurFilter();
        zoomFusionEffectFilter = new ZoomFusionEffectFilter();

        frameAdaptFilterBefore.addTarget(zoomFusionEffectFilter);
        frameAdaptFilterAfter.addTarget(zoomFusionEffectFilter);
        // Input 0 receives the before image and input 1 the after image, matching
        // setTransferFieldImage.
        zoomFusionEffectFilter.registerFilterLocation(frameAdaptFilterBefore, 0);
        zoomFusionEffectFilter.registerFilterLocation(frameAdaptFilterAfter, 1);
        zoomFusionEffectFilter.addTarget(ZoomFusionEffectGroupFilter.this);

        registerInitialFilter(frameAdaptFilterBefore);
        registerInitialFilter(frameAdaptFilterAfter);
        registerTerminalFilter(zoomFusionEffectFilter);
        zoomFusionEffectFilter.textureChanged(true);
    }

    @Override
    public void setFrameRate(int frameRate){
        if(zoomFusionEffectFilter != null){
            zoomFusionEffectFilter.setFrameRate(frameRate);
        }
    }

    @Override
    public void setTransferFieldImage(Bitmap imageFieldBefore, Bitmap imageFieldAfter) {
        // Images are replaced only when all three filters exist. textureChanged(true) follows both
        // setImageInfo calls.
        if(frameAdaptFilterBefore != null && frameAdaptFilterAfter != null && zoomFusionEffectFilter != null){
            frameAdaptFilterBefore.setImageInfo(imageFieldBefore);
            frameAdaptFilterAfter.setImageInfo(imageFieldAfter);
            zoomFusionEffectFilter.textureChanged(true);
        }
    }
}
