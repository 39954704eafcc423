/*
 * Time ranges are added, removed and cleared through the effect-controller interface. setTimeStamp
 * records the current time each frame. onDrawFrame either blurs on every frame or, in ranged mode,
 * blurs only while the time lies inside a range and otherwise passes the input texture straight to
 * the targets.
 */
package project.android.imageprocessing.filter.processing.fdk;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.EffectTimeBean;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.processing.GaussianBlurFilter;
import project.android.imageprocessing.inter.IEffectFilterDataController;
import project.android.imageprocessing.output.GLTextureInputRenderer;

/**
 * Applies a Gaussian blur to the image, optionally only inside the registered effect time ranges
 */
public class FDKGaussianBlurFilter extends GaussianBlurFilter implements IEffectFilterDataController {

    public List<EffectTimeBean> mEffectTimeList = new ArrayList<EffectTimeBean>();
    public long mCurrentTime = 0;
    /**
     * True by default, so every frame is blurred until setGlobalEffect(false) switches to the
     * time-range checks.
     */
    public boolean mGlobalEffect = true;
    public boolean isFirstTime = true;

    public FDKGaussianBlurFilter(float size) {
        super(size);
    }

    @Override
    public void addEffectTimeInfo(EffectTimeBean effectTime) {
        if(mEffectTimeList != null) {
            mEffectTimeList.add(effectTime);
        }
    }

    @Override
    public void removeLast(EffectTimeBean effectTime) {
        if(mEffectTimeList != null && mEffectTimeList.size() > 0) {
            // remove(Object) drops the first entry equal to the argument, wherever it sits in the
            // list.
            mEffectTimeList.remove(effectTime);
        }
    }

    @Override
    public List<EffectTimeBean> getEffectTimeList() {
        // Returns a shallow copy, so callers adding or removing entries don't change the filter's
        // own list.
        return new ArrayList<EffectTimeBean>(mEffectTimeList);
    }

    @Override
    public void clearEffectTimeInfos(){
        if(mEffectTimeList != null && mEffectTimeList.size() > 0) {
            mEffectTimeList.clear();
        }
    }

    @Override
    public Object getFilterTag() {
        return FDKGaussianBlurFilter.class;
    }

    @Override
    public BasicFilter getBasicFilter() {
        return this;
    }

    @Override
    public void setGlobalEffect(boolean globalEffect) {
        mGlobalEffect = globalEffect;
    }

    @Override
    public void onDrawFrame() {
        if(mGlobalEffect) {
            super.onDrawFrame();
        } else {

            boolean hasEffected = false;

            if(mEffectTimeList != null && mEffectTimeList.size() > 0) {
                // Ranges are inclusive at both ends, and each matching range runs a full blur
                // pass. With ranges 100–200 and 150–300 and time 160, both match and the frame is
                // drawn twice.
                for (int i = 0; i < mEffectTimeList.size(); i++) {

                    if(mCurrentTime >= mEffectTimeList.get(i).mStartTime && mCurrentTime <= mEffectTimeList.get(i).mEndTime) {
                        hasEffected = true;
                        super.onDrawFrame();
                        isFirstTime = false;
                    }
                }

                if(!hasEffected) {
                    // outside every effect range: pass the input texture through unchanged
                    isFirstTime = true;
                    // Locks the render buffer once per target, matching the newTextureReady calls
                    // that hand each target the unblurred input.
                    lockRenderBufferCountTimes(this.targets.size());
                    for(final GLTextureInputRenderer target : targets) {
                        if(target != null) {
                            target.newTextureReady(texture_in, this, true);
                        }
                    }
                }
            } else {
                // With an empty range list in ranged mode, no frame is ever blurred.
                lockRenderBufferCountTimes(this.targets.size());
                for(final GLTextureInputRenderer target : targets) {
                    if(target != null) {
                        target.newTextureReady(texture_in, this, true);
                    }
                }
            }
        }
    }

    @Override
    public void setTimeStamp(long time) {
        // Only stores the time; whether to blur is decided at the next onDrawFrame.
        mCurrentTime = time;
    }

    public void setBlurSize(float blurSize){
        // Writes the inherited blurSize field directly; FDKDazzlingFilterGroup calls this on every
        // time stamp to pulse the blur.
        this.blurSize = blurSize;
    }
}
