/*
 * Colour lookup filter with the same time-interval gating as the other effect filters here. A
 * frame gets the lookup only when the global switch is on or mCurrentTime lies within a stored
 * interval, and otherwise the input texture is passed on. The constructors take no source, an
 * Android resource id or a path, and hand it to LookupFilter.
 */
package project.android.imageprocessing.filter.processing.fdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.EffectTimeBean;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.colour.LookupFilter;
import project.android.imageprocessing.inter.IEffectFilterDataController;
import project.android.imageprocessing.output.GLTextureInputRenderer;

public class FDKSELookupFilter extends LookupFilter implements IEffectFilterDataController{

    public List<EffectTimeBean> mEffectTimeList = new ArrayList<>();
    public long mCurrentTime = 0;
    public boolean mGlobalEffect = true;
    /**
     * Set to false on each frame drawn inside an interval and back to true on a frame outside all
     * intervals; only onDrawFrame writes it here.
     */
    public boolean isFirstTime=true;

    public FDKSELookupFilter() {
        super();
    }

    /**
     * Hands context and resId straight to LookupFilter; no interval is stored, so a new filter
     * still applies globally.
     */
    public FDKSELookupFilter(Context context, int resId) {
        super(context, resId);
    }

    /**
     * Same as the resource constructor, but with lutPath passed to LookupFilter instead of a
     * resource id.
     */
    public FDKSELookupFilter(Context context, String lutPath) {
        super(context, lutPath);
    }

    @Override
    public void addEffectTimeInfo(EffectTimeBean vEffectTimeBean) {
        if (this.mEffectTimeList != null) {
            this.mEffectTimeList.add(vEffectTimeBean);
        }
    }

    @Override
    public void clearEffectTimeInfos() {
        // Clearing leaves the filter in the no-interval state, which passes every frame through
        // while the global switch is off.
        if (mEffectTimeList != null && mEffectTimeList.size() > 0) {
            mEffectTimeList.clear();
        }
    }

    @Override
    public List<EffectTimeBean> getEffectTimeList() {
        List<EffectTimeBean> list = new ArrayList<>(mEffectTimeList.size());
        list.addAll(mEffectTimeList);
        return list;
    }

    @Override
    public Object getFilterTag() {
        return FDKSELookupFilter.class;
    }

    @Override
    public void onDrawFrame() {
        if (mGlobalEffect) {
            super.onDrawFrame();
        } else {
            if (mEffectTimeList != null && mEffectTimeList.size() > 0) {
                boolean isOn = false;
                for (int i = 0; i < mEffectTimeList.size(); i++) {
                    // With intervals 0-500 and 1000-1500, a timestamp of 700 matches neither,
                    // leaves isOn false and sends texture_in on, while 1000 matches the second and
                    // draws the lookup.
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
            mEffectTimeList.remove(vEffectTimeBean);
        }
    }

    @Override
    public void setGlobalEffect(boolean vGlobalEffect) {
        mGlobalEffect = vGlobalEffect;
    }

    @Override
    public void setTimeStamp(long vTimeStamp) {
        this.mCurrentTime = vTimeStamp;
    }

    @Override
    public BasicFilter getBasicFilter() {
        return this;
    }
}
