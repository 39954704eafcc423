/*
 * Blends an overlay filter's output on top of the unchanged input frame. A NormalFilter feeds the
 * frame into blend slot 0, the given filter renders into slot 1, and the blend filter's output is
 * the group's result. Alpha, blend type, start time and reset are passed straight to the blend
 * filter. Timestamps reach the overlay only when it implements IVideoTrackTime.
 */
package project.android.imageprocessing.filter.effect;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;
import project.android.imageprocessing.inter.IVideoTrackTime;

/**
 * 主要用来处理Video中的图片，文字类滤镜和Video混合使用
 */
public class ImageMoveStickerBlendFilter extends GroupFilter  implements IVideoTrackTime{

    public BasicFilter mBasicFilter;
    public BasicBlendFilter mBasicBlendFilter;

    public ImageMoveStickerBlendFilter(BasicFilter filter) {

        // Keep a reference only to a time-aware overlay; any other overlay is still wired into the
        // graph, but mBasicFilter stays null and setTimeStamp does nothing.
        if (filter instanceof IVideoTrackTime) {
            mBasicFilter = filter;
        }
        mBasicBlendFilter = new BasicBlendFilter();

        NormalFilter normalFilter = new NormalFilter();
        normalFilter.addTarget(mBasicBlendFilter);
        filter.addTarget(mBasicBlendFilter);

        // Slot 0 is the base frame and slot 1 the overlay, so the blend filter receives them in
        // that order.
        mBasicBlendFilter.registerFilterLocation(normalFilter, 0);
        mBasicBlendFilter.registerFilterLocation(filter, 1);

        mBasicBlendFilter.addTarget(this);

        registerInitialFilter(normalFilter);
        // Both branches are initial filters, so each incoming frame reaches the pass-through and
        // the overlay.
        registerInitialFilter(filter);
        registerTerminalFilter(mBasicBlendFilter);
    }

    public void setAlphaInfo(float start, float duration) {
        mBasicBlendFilter.setAlpha(start);
        mBasicBlendFilter.setAlphaStep(duration);
    }

    public void setBlendMode(String mode) {
        if (mBasicBlendFilter != null) {
            mBasicBlendFilter.setBlendType(mode);
        }
    }

    @Override
    public void setTimeStamp(long currentTime) {
        if (mBasicFilter != null && mBasicFilter instanceof IVideoTrackTime) {
            ((IVideoTrackTime) mBasicFilter).setTimeStamp(currentTime);
        }
    }

    public void setStartAnimation() {
        // Restarts the blend filter's internal state, so an animation can play again from its
        // start.
        mBasicBlendFilter.reset();
    }
    public void setStartTime(float time) {
        mBasicBlendFilter.setStartTime(time);
    }

}
