/*
 * Gates a multi-input effect by playback time. setTimeStamp stores the current time, and each
 * onDrawFrame asks isEffectOn whether the effect is global or the time falls in any stored range.
 * If not, slot 0's texture is forwarded to the targets with this filter as sender instead of
 * drawing. The range list is guarded by its own monitor, so edits and the per-frame check never
 * interleave.
 */
package project.android.imageprocessing.filter.processing.fdk;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.EffectTimeBean;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.MultiInputFilter;
import project.android.imageprocessing.inter.IEffectFilterDataController;
import project.android.imageprocessing.output.GLTextureInputRenderer;

/**
 * A several-input video effect: drawn on every frame while global, otherwise only inside its time
 * ranges (both ends inclusive); outside them the first input is handed on unchanged.
 */
public class BaseMultiInputEffectFilter extends MultiInputFilter implements IEffectFilterDataController {
    public final List<EffectTimeBean> mEffectTimeList = new ArrayList<>();
    public long mCurrentTime;
    public boolean mGlobalEffect = true;

    public BaseMultiInputEffectFilter(int numOfInputs) {
        super(numOfInputs);
    }

    public boolean isEffectOn() {
        if (mGlobalEffect) {
            return true;
        }
        synchronized (mEffectTimeList) {
            for (EffectTimeBean bean : mEffectTimeList) {
                // Example: a range from 1000 to 2000 is on at exactly 2000, since both ends are
                // inclusive.
                if (mCurrentTime >= bean.mStartTime && mCurrentTime <= bean.mEndTime) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDrawFrame() {
        if (isEffectOn()) {
            super.onDrawFrame();
            return;
        }
        synchronized (listLock) {
            // texture_in holds whatever slot 0 last delivered; iterating a copy keeps callbacks
            // that edit targets from breaking the loop.
            for (GLTextureInputRenderer target : new ArrayList<>(targets)) {
                if (target != null) {
                    target.newTextureReady(texture_in, this, true);
                }
            }
        }
        // Called just as after a real draw, so the end-of-draw handling still runs when nothing
        // was drawn.
        onDrawFinished();
    }

    @Override
    public void addEffectTimeInfo(EffectTimeBean effectTime) {
        synchronized (mEffectTimeList) {
            mEffectTimeList.add(effectTime);
        }
    }

    @Override
    public void removeLast(EffectTimeBean effectTime) {
        synchronized (mEffectTimeList) {
            mEffectTimeList.remove(effectTime);
        }
    }

    @Override
    public List<EffectTimeBean> getEffectTimeList() {
        synchronized (mEffectTimeList) {
            // A copy is returned so callers can iterate without holding the lock.
            return new ArrayList<>(mEffectTimeList);
        }
    }

    @Override
    public void clearEffectTimeInfos() {
        synchronized (mEffectTimeList) {
            mEffectTimeList.clear();
        }
    }

    @Override
    public Object getFilterTag() {
        // The runtime class, so all instances of one subclass share a tag.
        return getClass();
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
    public void setTimeStamp(long timeStamp) {
        mCurrentTime = timeStamp;
    }
}
