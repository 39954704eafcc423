/*
 * Soft-light blend filter gated by time intervals in the same way as the overlay and lookup
 * filters. Global mode blends every frame, interval mode blends only frames whose timestamp lies
 * within a stored start-end pair, and other frames send texture_in straight to the targets. State
 * is kept in public fields that the controller methods set.
 */
package project.android.imageprocessing.filter.processing.fdk;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.EffectTimeBean;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.blend.SoftLightBlendFilter;
import project.android.imageprocessing.inter.IEffectFilterDataController;
import project.android.imageprocessing.output.GLTextureInputRenderer;

public class FDKSoftLightBlendFilter extends SoftLightBlendFilter implements IEffectFilterDataController {
    /**
     * Starts empty; with the global switch off, an empty list sends every frame through unblended.
     */
    public List<EffectTimeBean> mEffectTimeList = new ArrayList<EffectTimeBean>();
    /**
     * Frame time compared against each interval's mStartTime and mEndTime; it changes only through
     * setTimeStamp or direct field access.
     */
    public long mCurrentTime = 0;
    public boolean mGlobalEffect = true;
    public boolean isFirstTime=true;


    @Override
    public void addEffectTimeInfo(EffectTimeBean vEffectTimeBean) {
        if (this.mEffectTimeList != null) {
            this.mEffectTimeList.add(vEffectTimeBean);
        }
    }

    @Override
    public void clearEffectTimeInfos() {
        if (mEffectTimeList != null && mEffectTimeList.size() > 0) {
            // The size check skips clearing an already empty list, and the result is the same
            // either way.
            mEffectTimeList.clear();
        }

    }

    @Override
    public List<EffectTimeBean> getEffectTimeList() {
        List<EffectTimeBean> list = new ArrayList<EffectTimeBean>(mEffectTimeList.size());
        list.addAll(mEffectTimeList);
        return list;
    }

    @Override
    public Object getFilterTag() {
        return FDKSoftLightBlendFilter.class;
    }

    @Override
    public void onDrawFrame() {
        // Global mode ignores both the interval list and mCurrentTime.
        if (mGlobalEffect) {
            super.onDrawFrame();
        } else {
            if (mEffectTimeList != null && mEffectTimeList.size() > 0) {
                boolean isOn = false;
                for (int i = 0; i < mEffectTimeList.size(); i++) {
                    if (mCurrentTime >= mEffectTimeList.get(i).mStartTime && mCurrentTime <= mEffectTimeList.get(i).mEndTime) {
                        super.onDrawFrame();
                        isFirstTime=false;
                        isOn=true;
                    }
                }
                if (!isOn){
                    isFirstTime=true;
                    // outside every effect interval: pass the input texture through
                    for (GLTextureInputRenderer target : targets) {
                        if (target == null)
                            continue;
                        target.newTextureReady(texture_in, this, true);
                    }
                }
            } else {
                for (GLTextureInputRenderer target : targets) {
                    if (target == null)
                        continue;
                    target.newTextureReady(texture_in, this, true);
                }
            }
        }
    }

    @Override
    public void removeLast(EffectTimeBean vEffectTimeBean) {
        if (mEffectTimeList != null && mEffectTimeList.size() > 0) {
            // Matches by equals, so passing a bean that is not in the list changes nothing.
            mEffectTimeList.remove(vEffectTimeBean);
        }
    }

    @Override
    public void setGlobalEffect(boolean vGlobalEffect) {
        mGlobalEffect = vGlobalEffect;
    }

    @Override
    public void setTimeStamp(long vTimeStamp) {
        // Only stores the value, which is read at the next onDrawFrame.
        this.mCurrentTime = vTimeStamp;
    }

    @Override
    public BasicFilter getBasicFilter() {
        return this;
    }
}
