/*
 * Group filter that passes frames through a NormalFilter until a mask bitmap is set. The first
 * setMaskBitmap rewires the group, under the lock object: the frame also flows through pixellation
 * into GraffitiMosaicBlendFilter with the mask, and NormalBlendFilter lays that result over the
 * original frame. Later calls only swap the mask.
 */
package com.mm.mediasdk.filters;

import android.graphics.Bitmap;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.blend.NormalBlendFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;
import project.android.imageprocessing.filter.effect.PixellateFilter;

public class MosaicBlendFilter extends GroupFilter {

    public boolean hasBitmap;
    public GraffitiMosaicBlendFilter graffitiMosaicBlendFilter;
    public PixellateFilter pixellateFilter;
    public NormalBlendFilter blendFilter;
    public NormalFilter filter = new NormalFilter();


    public MosaicBlendFilter() {
        // Initially one filter is both entry and exit, so frames pass straight through.
        filter.addTarget(this);
        registerInitialFilter(filter);
        registerTerminalFilter(filter);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (blendFilter!=null){
            blendFilter.destroy();
        }

        if (filter!=null){
            filter.destroy();
        }

    }

    public void setMaskBitmap(Bitmap bitmap){
        synchronized (getLockObject()){
            // Runs once: NormalFilter stops being terminal, and blendFilter becomes the exit. Slot
            // 0 of blendFilter takes the original frame and slot 1 the mosaic output.
            if (!hasBitmap){
                filter.removeTarget(this);
                removeTerminalFilter(filter);
                registerFilter(filter);
                blendFilter = new NormalBlendFilter();
                blendFilter.addTarget(this);

                 pixellateFilter = new PixellateFilter(0.02f, 1.0f);
                 graffitiMosaicBlendFilter = new GraffitiMosaicBlendFilter();
                filter.addTarget(blendFilter);
                filter.addTarget(pixellateFilter);
                pixellateFilter.addTarget(graffitiMosaicBlendFilter);
                graffitiMosaicBlendFilter.addTarget(blendFilter);

                blendFilter.registerFilterLocation(filter,0);
                blendFilter.registerFilterLocation(graffitiMosaicBlendFilter,1);
                blendFilter.addTarget(this);
                registerTerminalFilter(blendFilter);
                hasBitmap = true;
            }
            graffitiMosaicBlendFilter.setBlendBitmap(bitmap);
        }
    }

    public void setUsePixellate(boolean usePixellate){
        // Has no effect before the first setMaskBitmap, since pixellateFilter is created there.
        if (pixellateFilter!=null){
            pixellateFilter.setUseNormal(usePixellate);
        }
    }

}
