/*
 * Decides on each frame whether a group of filters applies: isEffectOn is true while the effect is
 * global, or while mCurrentTime lies in any stored range. When it is on, the texture goes through
 * GroupFilter's routing; when it is off, the texture goes straight to the group's targets with the
 * original source. setTimeStamp must come before the frame so that isEffectOn sees the current
 * time. It also hands the time to registered inner filters that implement IVideoTrackTime.
 */
package project.android.imageprocessing.filter;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.EffectTimeBean;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.inter.IEffectFilterDataController;
import project.android.imageprocessing.inter.IVideoTrackTime;
import project.android.imageprocessing.model.FilterOptions;
import project.android.imageprocessing.output.GLTextureInputRenderer;

/**
 * A video effect made of several filters. The play time goes to every inner filter registered
 * with registerEffectInnerFilter. The group applies on every frame while global, otherwise only
 * inside its time ranges (both ends inclusive); outside them the input goes to the group's
 * targets unchanged.
 */
public class BasicGroupEffectFilter extends GroupFilter implements IEffectFilterDataController {
    public final List<BasicFilter> mEffectInnerFilters = new ArrayList<>();
    public final List<EffectTimeBean> mEffectTimeList = new ArrayList<>();
    public long mCurrentTime;
    public boolean mGlobalEffect = true;
    public FilterOptions mOptions;

    public void registerEffectInnerFilter(BasicFilter filter) {
        // Null and repeated filters are ignored; only members that implement IVideoTrackTime get
        // the time.
        if (filter != null && !mEffectInnerFilters.contains(filter)) {
            mEffectInnerFilters.add(filter);
        }
    }

    public void setFilterOptions(FilterOptions options) {
        mOptions = options;
    }

    public boolean isEffectOn() {
        if (mGlobalEffect) {
            return true;
        }
        synchronized (mEffectTimeList) {
            for (EffectTimeBean bean : mEffectTimeList) {
                // For example, a range of 1000 to 2000 covers a time of 1000 and of 2000 but not
                // 2001; overlapping ranges are allowed.
                if (mCurrentTime >= bean.mStartTime && mCurrentTime <= bean.mEndTime) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        // Output coming back from a terminal filter is always forwarded, so a frame that entered
        // the group still leaves it even if the time has moved out of range meanwhile.
        if (terminalFilters.contains(source) || isEffectOn()) {
            super.newTextureReady(texture, source, newData);
            return;
        }
        // Outside the effect: the input goes straight on.
        setWidth(source.getWidth());
        setHeight(source.getHeight());
        // Only the source's own output carries a render buffer lock to hand on.
        boolean ownsLock = texture == source.getTextOutID();
        synchronized (getLockObject()) {
            List<GLTextureInputRenderer> list = new ArrayList<>(targets);
            if (ownsLock) {
                // One lock is taken per target, and each target gives its lock back after drawing;
                // then the lock the source took for this group is given back. For example, with
                // three targets, three locks are taken and four are given back in all.
                source.lockRenderBufferCountTimes(list.size());
            }
            for (GLTextureInputRenderer target : list) {
                if (target != null) {
                    // The original source is passed on, so a BasicFilter target sees the source's
                    // own texture and queues that source for its unlock.
                    target.newTextureReady(texture, source, newData);
                }
            }
        }
        if (ownsLock) {
            source.unlockRenderBuffer();
        }
    }

    @Override
    public void setTimeStamp(long timeStamp) {
        // Written without a lock; isEffectOn reads it when the frame arrives.
        mCurrentTime = timeStamp;
        for (BasicFilter filter : mEffectInnerFilters) {
            if (filter instanceof IVideoTrackTime) {
                ((IVideoTrackTime) filter).setTimeStamp(timeStamp);
            }
        }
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
            // Removes the first entry equal to the argument, which is not necessarily the last one
            // added.
            mEffectTimeList.remove(effectTime);
        }
    }

    @Override
    public List<EffectTimeBean> getEffectTimeList() {
        synchronized (mEffectTimeList) {
            // Returns a copy, so callers can iterate while ranges change.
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
        // The class serves as the tag, so all instances of one effect class share it.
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
}
