/*
 * Lets the single-line chain be changed while it is in use: filters can be appended, prepended or
 * removed, or the whole list can be swapped. A swap requested through updateFilter is only stored,
 * and it is applied at the start of the next newTextureReady, before the frame is passed on.
 * Filters taken out of the chain are queued on destroyList and destroyed later, either in
 * newTextureReady (when mSupportDestory is true) or in destroy. Filters that implement
 * IVideoTrackTime are kept in mVideoTrackList, and on every frame they get the timestamp last
 * given to setTimeStamp.
 */
package project.android.imageprocessing.filter;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.filter.processing.LookUpIntensityInterface;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.inter.IVideoTrackTime;

/**
 * A simple class to allow the  {@link SingleLineGroupFilter} to add and remove filters.
 *
 */
public class SingleLineGroupFilterPlus extends SingleLineGroupFilter implements IVideoTrackTime {
    /**
     * This field hides the parent's list of the same name. Every method in this class, including
     * the getFilters override, works on this one.
     */
    public List<BasicFilter> mFilters;
    public List<BasicFilter> mVideoTrackList;
    public long mCurtimeStamp;
    /**
     * Holds a replacement chain waiting for the next frame; it is null when no swap is pending.
     */
    public List<BasicFilter> updateFilters;
    /**
     * A copy-on-write list iterates over a snapshot, so adding to it while doDestroyFilters loops
     * does not throw.
     */
    public CopyOnWriteArrayList<BasicFilter> destroyList = new CopyOnWriteArrayList<>();    //待释放的列表
    public boolean mSupportDestory = true;

    public SingleLineGroupFilterPlus(List<BasicFilter> filters) {
        super(filters);
        mFilters = filters;

        // The field has no initializer and the parent constructor cannot set it, so the list is
        // created here.
        if (mVideoTrackList == null) {
            mVideoTrackList = new ArrayList<>();
        }

        for (BasicFilter filter : mFilters) {
            if (filter instanceof IVideoTrackTime) {
                mVideoTrackList.add(filter);
            }
        }
    }

    /**
     * 进行filter 释放
     */
    private void doDestroyFilters() {
        // Destroys each queued filter and then empties the queue, so the next call starts from an
        // empty queue.
        for (BasicFilter filter : destroyList) {
            filter.destroy();
        }

        destroyList.clear();
    }

    private void updateInnerFilters(List<BasicFilter> filters) {
        //清空之前的滤镜
        if (mFilters != null && mFilters.size() > 0) {
            // Takes each old filter out of whichever role it had (initial, terminal or middle) and
            // cuts its links. The filter is queued for destruction instead of being destroyed at
            // once.
            for (BasicFilter temp : mFilters) {
                removeInitialFilter(temp);
                removeTerminalFilter(temp);
                removeFilter(temp);
                temp.clearTarget();

                if (destroyList != null) {
                    destroyList.add(temp);
                }
            }
        }

        if (mVideoTrackList != null) {
            mVideoTrackList.clear();
        }

        // Without this, setIntensity would still reach filters from the old chain.
        mLookUpFilters.clear();

        mFilters = filters;

        // Same wiring as the parent constructor, lookup filters included, so setIntensity reaches
        // the new ones.
        if (filters.size() > 0) {
            BasicFilter initialFilter = filters.get(0);
            BasicFilter terminalFilter = (BasicFilter) CommonUtils.getFromEnd(filters, -1);
            GLTextureOutputRenderer previouseFilter = null;

            registerInitialFilter(initialFilter);

            for (int i = 0; i <= filters.size() - 1; i++) {
                BasicFilter baseFilter = filters.get(i);
                baseFilter.clearTarget();

                if (previouseFilter != null) {
                    previouseFilter.addTarget(filters.get(i));
                }

                if (i > 0 && i < filters.size() - 1) {
                    registerFilter(baseFilter);
                }

                previouseFilter = filters.get(i);

                if (baseFilter instanceof LookUpIntensityInterface) {
                    mLookUpFilters.add((LookUpIntensityInterface) baseFilter);
                }
            }

            terminalFilter.addTarget(this);
            registerTerminalFilter(terminalFilter);
        }

        // Rebuilds the time-tracking list from the new chain only, because the old entries were
        // cleared above.
        for (BasicFilter filter : mFilters) {
            if (filter instanceof IVideoTrackTime) {
                mVideoTrackList.add(filter);
            }
        }
    }

    /**
     * Add a filter to be the terminal (last filter before the output)
     */
    public synchronized void addEndFilter(BasicFilter filter) {

        synchronized (getLockObject()) {
            if (filter == null) return;

            // If the chain is empty, the new filter becomes both the initial and the terminal
            // filter and targets the group.
            if (mFilters.size() > 0) {
                List<BasicFilter> terminalFilters = getTerminalFilters();

                // Example: for chain A,B, B is demoted from terminal to ordinary filter, B targets
                // C, C targets the group and becomes terminal, giving A,B,C. With more than one
                // terminal filter, nothing is appended.
                if (terminalFilters.size() == 1) {
                    BasicFilter baseFilter = terminalFilters.get(0);
                    removeTerminalFilter(baseFilter);
                    registerFilter(baseFilter);

                    baseFilter.clearTarget();
                    baseFilter.addTarget(filter);
                    filter.addTarget(this);
                    registerTerminalFilter(filter);

                    mFilters.add(filter);
                }
            } else {
                registerInitialFilter(filter);
                filter.addTarget(this);
                registerTerminalFilter(filter);

                mFilters.add(filter);
            }

            // The time-tracking list is rebuilt from scratch so that it matches mFilters after the
            // change.
            if (mVideoTrackList != null) {
                mVideoTrackList.clear();
            }

            for (BasicFilter filterTemp : mFilters) {
                if (filterTemp instanceof IVideoTrackTime) {
                    mVideoTrackList.add(filterTemp);
                }
            }
        }
    }

    /**
     * Add a filter to be the initial (first filter after the input)
     */
    public synchronized void addHeadFilter(BasicFilter filter) {
        synchronized (getLockObject()) {

            if (mFilters.size() > 0 && filter != null) {
                List<BasicFilter> initialFilters = getInitialFilters();

                // Example: for chain A,B, A loses the initial role and is registered as an
                // ordinary filter, then X becomes initial and targets A, giving X,A,B. With more
                // than one initial filter, nothing is added.
                if (initialFilters.size() == 1) {
                    BasicFilter baseFilter = initialFilters.get(0);
                    removeInitialFilter(baseFilter);
                    registerInitialFilter(filter);

                    filter.clearTarget();
                    filter.addTarget(baseFilter);
                    registerFilter(baseFilter);

                    // Inserting at index 0 keeps mFilters in the same order as the chain.
                    mFilters.add(0, filter);
                }
            } else {
                registerInitialFilter(filter);
                filter.addTarget(this);
                registerTerminalFilter(filter);

                mFilters.add(0, filter);
            }

            if (mVideoTrackList != null) {
                mVideoTrackList.clear();
            }

            for (BasicFilter filterTemp : mFilters) {
                if (filterTemp instanceof IVideoTrackTime) {
                    mVideoTrackList.add(filterTemp);
                }
            }
        }
    }

    /**
     * destroy
     */
    @Override
    public synchronized void destroy() {
        // The group is torn down first, and then the filters still waiting in the queue are
        // destroyed.
        super.destroy();

        if (destroyList != null && destroyList.size() > 0) {
            doDestroyFilters();
        }

        if (mFilters != null && mFilters.size() > 0) {
            mFilters.clear();
            mFilters = null;
        }

        if (mVideoTrackList != null && mVideoTrackList.size() > 0) {
            mVideoTrackList.clear();
            mVideoTrackList = null;
        }
    }

    @Override
    public List<BasicFilter> getFilters() {
        return mFilters;
    }

    @Override
    public synchronized void newTextureReady(int textureID, GLTextureOutputRenderer source, boolean eof) {

        // The rewiring happens inside the frame call, before the texture is passed on, so a frame
        // never goes through a half-built chain.
        if (updateFilters != null) {
            updateInnerFilters(updateFilters);
            updateFilters = null;
        }

        // Every time-tracking filter gets the stored timestamp before the frame reaches it.
        for (BasicFilter filter : mVideoTrackList) {
            ((IVideoTrackTime) filter).setTimeStamp(mCurtimeStamp);
        }

        //释放
        if (destroyList != null && destroyList.size() > 0 && mSupportDestory) {
            // This runs after any swap, so filters dropped by a swap in this same call are
            // destroyed now.
            doDestroyFilters();
        }

        super.newTextureReady(textureID, source, eof);
    }

    /**
     * Remove a filter from the line
     */
    public synchronized void removeFilterFromLine(BasicFilter filter) {
        if (filter == null) return;

        for (int i = 0; i < mFilters.size(); ++i) {
            BasicFilter baseFilter = mFilters.get(i);

            // Filters are matched by identity, not by equals.
            if (baseFilter == filter) {
                BasicFilter before = null;
                BasicFilter after = null;

                if (i > 0) {
                    before = mFilters.get(i - 1);
                }

                if ((i + 1) < mFilters.size()) {
                    after = mFilters.get(i + 1);
                }

                // Removing the head: the next filter becomes the initial one.
                if (before == null && after != null) {
                    baseFilter.clearTarget();
                    removeInitialFilter(baseFilter);
                    registerInitialFilter(after);
                } else if (after == null && before != null) {
                    before.clearTarget();

                    baseFilter.clearTarget();
                    removeTerminalFilter(baseFilter);
                    registerTerminalFilter(before);

                    before.addTarget(this);
                } else if (before != null && after != null) {
                    before.removeTarget(baseFilter);
                    baseFilter.removeTarget(after);
                    removeFilter(baseFilter);

                    before.addTarget(after);
                } else if (before == null && after == null) {
                    baseFilter.clearTarget();
                    removeInitialFilter(baseFilter);
                    removeTerminalFilter(baseFilter);
                }

                mFilters.remove(baseFilter);

                // The removed filter is only queued here; it is destroyed on a later frame or in
                // destroy.
                if (destroyList != null) {
                    destroyList.add(baseFilter);
                }

                if (baseFilter instanceof IVideoTrackTime) {
                    mVideoTrackList.remove(baseFilter);
                }
            }
        }
    }

    /**
     * 更新的时候是不是立即执行该滤镜的被销毁操作
     */
    public synchronized void setIsDestoryUpdateFilter(boolean isSupport) {
        synchronized (getFilters()) {
            // When this is false, newTextureReady leaves queued filters alone, and they are
            // destroyed only in destroy.
            this.mSupportDestory = isSupport;
        }
    }

    @Override
    public void setTimeStamp(long timeStamp) {
        // Only stores the value; it reaches the time-tracking filters on the next newTextureReady.
        mCurtimeStamp = timeStamp;
    }

    public synchronized void updateFilter(List<BasicFilter> filters) {
        // A null or empty list is ignored, so a swap never empties the chain. A second call before
        // the next frame replaces the first request.
        if (filters != null && filters.size() > 0) {
            updateFilters = filters;
        }
    }
}
