/*
 * Wraps a ZoomEffectFilter in a group fed by two FrameAdpterBlurFilter inputs, one holding the
 * "before" image and one the "after" image, and exposes the zoom filter's parameters through thin
 * delegating setters. Both blur filters are the group's initial filters and the zoom filter is the
 * terminal one, so the group's output is the zoom result drawn over a white background.
 */
package project.android.imageprocessing.filter.effect;

import android.graphics.Bitmap;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.inter.TransferFieldImageInterface;

public class ZoomEffectGroupFilter extends GroupFilter implements TransferFieldImageInterface {

    public FrameAdpterBlurFilter frameAdpterBlurFilterBefore;
    public FrameAdpterBlurFilter frameAdpterBlurFilterAfter;
    public ZoomEffectFilter zoomEffectFilter;

    public ZoomEffectGroupFilter() {
        super();
        frameAdpterBlurFilterBefore = new FrameAdpterBlurFilter();
        frameAdpterBlurFilterAfter = new FrameAdpterBlurFilter();
        zoomEffectFilter = new ZoomEffectFilter();

        // Both inputs target the zoom filter, and registerFilterLocation fixes the before image at
        // input 0 and the after image at input 1; the two lists must agree.
        frameAdpterBlurFilterBefore.addTarget(zoomEffectFilter);
        frameAdpterBlurFilterAfter.addTarget(zoomEffectFilter);
        zoomEffectFilter.registerFilterLocation(frameAdpterBlurFilterBefore, 0);
        zoomEffectFilter.registerFilterLocation(frameAdpterBlurFilterAfter, 1);
        // The zoom filter's output is routed back to this group, which forwards it to the group's
        // own targets.
        zoomEffectFilter.addTarget(ZoomEffectGroupFilter.this);

        registerInitialFilter(frameAdpterBlurFilterBefore);
        registerInitialFilter(frameAdpterBlurFilterAfter);
        registerTerminalFilter(zoomEffectFilter);
        zoomEffectFilter.textureChanged(true);
        // Opaque white (RGBA 1, 1, 1, 1).
        zoomEffectFilter.setBackgroundColour(1.0f, 1.0f, 1.0f, 1.0f);
    }

    public void setRatio(float ratio){
        zoomEffectFilter.setRatio(ratio);
    }

    public void setVertexScale(float vertScale){
        zoomEffectFilter.setVertexScale(vertScale);
    }

    public void setShiftY(float shiftY){
        zoomEffectFilter.setShiftY(shiftY);
    }

    public void setShiftYStep(float step){
        zoomEffectFilter.setShiftYStep(step);
    }

    public void setScaleStep(float step){
        zoomEffectFilter.setScaleStep(step);
    }

    public void setScale(float scale){
        zoomEffectFilter.setScale(scale);
    }

    public void setShift(float shift){
        zoomEffectFilter.setShift(shift);
    }

    public void setRatioStep(float step){
        zoomEffectFilter.setRatioStep(step);
    }

    public void setShiftStep(float step){
        zoomEffectFilter.setShiftStep(step);
    }

    public void setInitScale(float scale){
        zoomEffectFilter.setInitScale(scale);
    }

    public void setUseTransfer(boolean useTransfer, int frames){
        zoomEffectFilter.setUseTransfer(useTransfer, frames);
    }

    @Override
    public void setFrameRate(int frameRate){
        // Guards against calls before the zoom filter is assigned.
        if(zoomEffectFilter != null){
            zoomEffectFilter.setFrameRate(frameRate);
        }
    }

    @Override
    public void setTransferFieldImage(Bitmap imageFieldBefore, Bitmap imageFieldAfter) {
        // The images are swapped only when all three filters exist. textureChanged(true) is called
        // after both inputs get their new bitmaps.
        if(frameAdpterBlurFilterBefore != null && frameAdpterBlurFilterAfter != null && zoomEffectFilter != null){
            frameAdpterBlurFilterBefore.setImageInfo(imageFieldBefore);
            frameAdpterBlurFilterAfter.setImageInfo(imageFieldAfter);
            zoomEffectFilter.textureChanged(true);
        }
    }
}
