/*
 * Joins a list of filters into one linear chain inside a face-detect group filter. The first
 * filter is registered as initial, the last as terminal, and the last filter's output feeds back
 * into the group. The public methods that add, remove, swap or rebuild filters relink the
 * neighbours so that the order of the filters list matches the order of the chain. Filters taken
 * out of the chain are queued in destroyList and destroyed on the next newTextureReady or in
 * destroy(), not when they are removed. The setters fan each call out to every filter that
 * implements the matching interface, and both the relinking and the fan-outs run under
 * getLockObject().
 */
package com.dorviria.mcamera.dokibeauty;

import android.graphics.RectF;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.galravan.mdlog.MDLog;
import com.talvetra.doki.filter.basic.MultipleFaceParameterInterface;
import com.talvetra.doki.media.FilterConfigHelper;
import com.talvetra.doki.media.entity.FaceParameter;
import com.dorviria.mcamera.mask.FaceDetectGroupFilter;
import com.dorviria.mcamera.mask.StickerAdjustFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.inter.IVideoTrackTime;
import project.android.imageprocessing.inter.MStickerActions;

public class DokiSingleLineGroupFilter extends FaceDetectGroupFilter implements IVideoTrackTime,
        MultiFaceBeautyInterface, BodyRectInterface, InputImageUpdateListener {
    /**
     * The filters in chain order, from the initial filter to the terminal one; the fan-out setters
     * walk this list.
     */
    public final CopyOnWriteArrayList<BasicFilter> filters = new CopyOnWriteArrayList<>();
    /**
     * Filters waiting to be destroyed; being copy-on-write, the iterator in doDestroyFilters stays
     * valid while addFilterToDestroy, which holds only this monitor, appends to the list.
     */
    public final CopyOnWriteArrayList<BasicFilter> destroyList = new CopyOnWriteArrayList<>();

    public DokiSingleLineGroupFilter(List<BasicFilter> filterList) {
        super();
        constructGroupFilter(filterList);
    }

    // 串联filter
    private void constructGroupFilter(List<BasicFilter> filterList) {
        // Example: [A, B, C] gives A as initial, B registered in the middle, C as terminal, and
        // links A→B→C→this; a single filter is both initial and terminal.
        int size = filterList.size();
        if (size > 0) {
            GLTextureOutputRenderer prevFilter = null;
            BasicFilter filter = filterList.get(0);
            BasicFilter lastFilter = filterList.get(size - 1);
            registerInitialFilter(filter);
            for (int index = 0; index < size; index++) {
                BasicFilter nextFilter = filterList.get(index);
                // Old targets are cleared so that links left over from a previous chain, for
                // example after resetFilters, do not keep feeding stale filters.
                nextFilter.getTargets().clear();
                if (prevFilter != null) {
                    prevFilter.addTarget(filterList.get(index));
                }
                if (index > 0 && index < size - 1) {
                    registerFilter(nextFilter);
                }
                prevFilter = nextFilter;
            }
            // The last filter must target the group itself so that the chain's output reaches the
            // group's own outputs.
            prevFilter.addTarget(this);
            registerTerminalFilter(lastFilter);
            filters.addAll(filterList);
        }
    }

    // 分解filter
    private void destructGroupFilter() {
        int size = filters.size();
        if (size > 0) {
            BasicFilter filter = filters.get(0);
            BasicFilter lastFilter = filters.get(size - 1);
            // Walks from the tail to the head, clearing each filter's links before unregistering
            // it, so that no filter is left pointing at a removed one.
            for (int index = size - 1; index >= 0; index--) {
                BasicFilter nextFilter = filters.get(index);
                nextFilter.getTargets().clear();
                removeFilter(nextFilter);
            }
            lastFilter.getTargets().clear();
            removeInitialFilter(filter);
            removeTerminalFilter(lastFilter);
            // The filters are only queued here; their GL resources are freed later by
            // doDestroyFilters.
            destroyList.addAll(filters);
            filters.clear();
        }
    }

    // 执行filter的销毁
    private void doDestroyFilters() {
        // Destroys every queued filter and then empties the queue.
        Iterator<BasicFilter> iterator = destroyList.iterator();
        while (iterator.hasNext()) {
            BasicFilter filter = iterator.next();
            filter.destroy();
        }
        destroyList.clear();
    }

    /**
     * 增加滤镜到尾部
     */
    public synchronized void addEndFilter(BasicFilter filter) {
        synchronized (getLockObject()) {
            if (filter == null) {
                return;
            }

            // The filter is appended only when exactly one terminal filter is registered;
            // otherwise the call leaves the chain and the list unchanged.
            if (filters.size() > 0) {
                List<BasicFilter> filterList = getTerminalFilters();
                if (filterList.size() == 1) {
                    BasicFilter lastFilter = filterList.get(0);
                    lastFilter.getTargets().clear();
                    filter.getTargets().clear();

                    // The old terminal filter is demoted to a middle filter and now feeds the new
                    // one, which becomes the terminal filter and feeds the group.
                    removeTerminalFilter(lastFilter);
                    registerFilter(lastFilter);
                    lastFilter.addTarget(filter);
                    registerTerminalFilter(filter);
                    filter.addTarget(this);

                    filters.add(filter);
                }
            } else {
                // On an empty list the filter becomes both the initial and the terminal filter and
                // feeds the group directly.
                registerInitialFilter(filter);
                filter.addTarget(this);
                registerTerminalFilter(filter);
                filters.add(filter);
            }
        }
    }

    /**
     * 增加滤镜到头部
     */
    public synchronized void addFilter(BasicFilter filter) {
        synchronized (getLockObject()) {
            if (filters.size() > 0 && filter != null) {
                List<BasicFilter> filterList = getInitialFilters();
                // The filter is prepended only when exactly one initial filter is registered: the
                // old start becomes a middle filter fed by the new filter.
                if (filterList.size() == 1) {
                    BasicFilter startFilter = filterList.get(0);

                    removeInitialFilter(startFilter);
                    registerInitialFilter(filter);
                    filter.getTargets().clear();
                    filter.addTarget(startFilter);
                    registerFilter(startFilter);
                    filters.add(0, filter);
                }
            } else {
                registerInitialFilter(filter);
                filter.addTarget(this);
                registerTerminalFilter(filter);
                filters.add(filter);
            }
        }
    }


    public synchronized void addFilterToDestroy(BasicFilter filter) {
        // Only the list and the destroy queue change here; chain links and registrations are not
        // touched. The filter is destroyed on the next frame or in destroy().
        if (filters.contains(filter)) {
            filters.remove(filter);
        }
        if (destroyList != null) {
            destroyList.add(filter);
        }
    }

    /**
     * Destroys this group and any filters waiting to be destroyed.
     */
    @Override
    public synchronized void destroy() {
        super.destroy();
        // Filters still waiting in the queue are destroyed here, because no further frame will
        // reach newTextureReady to do it.
        if (destroyList.size() > 0) {
            doDestroyFilters();
        }
        filters.clear();

        MDLog.e("MMEdiaSDK", "sigline group filter sdstrroy !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!11", null);
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        /**
         * 为了响应filter 释放申请数据量
         */
        synchronized (getLockObject()) {
            // The frame is forwarded first, and queued filters are destroyed afterwards on this
            // same texture thread, so a filter removed from the chain is released after the frame
            // in which it no longer takes part.
            super.newTextureReady(texture, source, newData);
            if (destroyList.size() > 0) {
                doDestroyFilters();
            }
        }
    }

    @Override
    public void onInputImageUpdate() {
        synchronized (getLockObject()) {
            // Relays the update to each filter in the chain that implements
            // InputImageUpdateListener.
            for (int index = 0; index < filters.size(); index++) {
                BasicFilter basicFilter = filters.get(index);
                if (basicFilter instanceof InputImageUpdateListener) {
                    InputImageUpdateListener inputImageUpdateListener = (InputImageUpdateListener) basicFilter;
                    inputImageUpdateListener.onInputImageUpdate();
                }
            }
        }
    }

    /**
     * 移除滤镜，不需要destroy，为了response filter 的 资源回收
     */
    public synchronized void removeFilterFromLine(BasicFilter filter) {
        synchronized (getLockObject()) {
            if (filter == null) {
                return;
            }

            for (int index = 0; index < filters.size(); index++) {
                BasicFilter removeFilter = filters.get(index);
                if (removeFilter == filter) {
                    BasicFilter leftFilter = null;
                    BasicFilter rightFilter = null;
                    if (index > 0) {
                        leftFilter = filters.get(index - 1);
                    }
                    if ((index + 1) < filters.size()) {
                        rightFilter = filters.get(index + 1);
                    }

                    // When the head is removed, its successor becomes the initial filter.
                    if (leftFilter == null && rightFilter != null) {
                        removeFilter.getTargets().clear();
                        removeInitialFilter(removeFilter);
                        registerInitialFilter(rightFilter);
                    } else if (rightFilter == null && leftFilter != null) {
                        leftFilter.getTargets().clear();
                        removeFilter.getTargets().clear();
                        removeTerminalFilter(removeFilter);
                        registerTerminalFilter(leftFilter);
                        leftFilter.addTarget(this);
                    } else if (leftFilter != null && rightFilter != null) {
                        leftFilter.removeTarget(removeFilter);
                        removeFilter.removeTarget(rightFilter);
                        removeFilter(removeFilter);
                        leftFilter.addTarget(rightFilter);
                    } else if (leftFilter == null && rightFilter == null) {
                        removeFilter.getTargets().clear();
                        removeInitialFilter(removeFilter);
                        removeTerminalFilter(removeFilter);
                    }
                    // Like the other removal paths, the filter is queued to be destroyed on the
                    // next frame rather than destroyed at once.
                    filters.remove(removeFilter);
                    if (destroyList != null) {
                        destroyList.add(removeFilter);
                    }
                }
            }
        }
    }

    // 重置滤镜
    public synchronized boolean resetFilter(BasicFilter original, BasicFilter newly) {
        // Puts newly in original's place in the chain and returns true only if original was found;
        // when either one is null or both are the same object it returns false with no change.
        boolean result = false;
        synchronized (getLockObject()) {
            if (newly == null || original == null || original == newly) {
                return result;
            }

            boolean isFilterReset = false;
            for (int index = 0; index < filters.size(); index++) {
                BasicFilter filter = filters.get(index);
                if (filter == original) {
                    isFilterReset = true;
                    GLTextureOutputRenderer leftFilter = null;
                    BasicFilter rightFilter = null;
                    if (index > 0) {
                        leftFilter = filters.get(index - 1);
                    }
                    if ((index + 1) < filters.size()) {
                        rightFilter = filters.get(index + 1);
                    }
                    // Middle slot example: for A→B→C, resetFilter(B, X) gives A→X→C, the list [A,
                    // X, C] and B queued to be destroyed.
                    if (leftFilter != null && rightFilter != null) {
                        leftFilter.removeTarget(original);
                        original.removeTarget(rightFilter);

                        removeFilter(original);
                        registerFilter(newly);

                        leftFilter.addTarget(newly);
                        newly.addTarget(rightFilter);
                    } else if (leftFilter == null && rightFilter != null) {
                        original.getTargets().clear();
                        removeInitialFilter(original);

                        registerInitialFilter(newly);
                        newly.addTarget(rightFilter);
                    } else if (rightFilter == null && leftFilter != null) {
                        leftFilter.getTargets().clear();
                        original.getTargets().clear();
                        removeTerminalFilter(original);

                        registerTerminalFilter(newly);

                        leftFilter.addTarget(newly);
                        newly.addTarget(this);
                    } else {
                        original.getTargets().clear();
                        removeInitialFilter(original);
                        removeTerminalFilter(original);

                        registerInitialFilter(newly);
                        newly.addTarget(this);
                        registerTerminalFilter(newly);
                    }
                }
            }
            if (isFilterReset) {
                // newly takes original's place in the list, so list order keeps matching chain
                // order after a reset.
                filters.set(filters.indexOf(original), newly);
                if (destroyList != null) {
                    destroyList.add(original);
                }
                result = true;
            }
        }

        return result;
    }

    public synchronized ArrayList<BasicFilter> resetFilters(List<BasicFilter> filterList) {
        synchronized (getLockObject()) {
            // The copy of the new list is what is returned to the caller.
            ArrayList<BasicFilter> changeFilterList = new ArrayList<>(filterList);
            // Every current filter is queued to be destroyed, and then any filter that also
            // appears in the new list is taken off the queue. Example: old [A, B] and new [B, C]
            // leave only A to be destroyed. An empty new list leaves the group with no filters.
            destructGroupFilter();
            destroyList.removeAll(filterList);
            constructGroupFilter(filterList);
            return changeFilterList;
        }
    }

    @Override
    public void setBeautyFace(int beautyLevel) {
        synchronized (getLockObject()) {
            // Passes the beauty level to each filter that implements MultiFaceBeautyInterface.
            for (int index = 0; index < filters.size(); index++) {
                BasicFilter basicFilter = filters.get(index);
                if (basicFilter instanceof MultiFaceBeautyInterface) {
                    MultiFaceBeautyInterface multiFaceBeautyFilter = (MultiFaceBeautyInterface) basicFilter;
                    multiFaceBeautyFilter.setBeautyFace(beautyLevel);
                }
            }
        }
    }

    @Override
    public void setMMCVInfo(MMCVInfo info) {
        synchronized (getLockObject()) {
            // 统一更新人脸参数
            FilterConfigHelper.getInstance().setMMCVInfo(info);
            Collection<FaceParameter> faceParameterCollection = FilterConfigHelper.getInstance().getFaceParameters();
            // A filter may implement both interfaces, in which case it receives both the raw info
            // and the face parameters.
            for (int index = 0; index < filters.size(); index++) {
                BasicFilter basicFilter = filters.get(index);
                if (basicFilter instanceof FaceDetectInterface) {
                    FaceDetectInterface faceDetectFilter = (FaceDetectInterface) basicFilter;
                    faceDetectFilter.setMMCVInfo(info);
                }
                if (basicFilter instanceof MultipleFaceParameterInterface) {
                    MultipleFaceParameterInterface multipleFaceParameterInterface = (MultipleFaceParameterInterface) basicFilter;
                    multipleFaceParameterInterface.setFaceParameters(faceParameterCollection);
                }
            }
        }
    }

    public synchronized void setPlayStatusChangeListener(MStickerActions.onPlayStatusListener listener) {
        synchronized (getLockObject()) {
            // Only StickerAdjustFilter instances receive the listener.
            for (BasicFilter filter : filters) {
                if (filter instanceof StickerAdjustFilter) {
                    ((StickerAdjustFilter) filter).setplayStatusListener(listener);
                }
            }
        }
    }

    @Override
    public synchronized void setTimeStamp(long pts) {
        synchronized (getLockObject()) {
            // Passes the timestamp to each filter in the chain that implements IVideoTrackTime.
            for (BasicFilter filter : filters) {
                if (filter instanceof IVideoTrackTime) {
                    ((IVideoTrackTime) filter).setTimeStamp(pts);
                }
            }
        }
    }

    @Override
    public void setBodyRect(RectF bodyRect) {
        synchronized (getLockObject()) {
            // Passes the same rectangle to each filter that implements BodyRectInterface.
            for (int i = 0; i < filters.size(); i++) {
                BasicFilter basicFilter = filters.get(i);
                if (basicFilter instanceof BodyRectInterface) {
                    BodyRectInterface bodyRectIntf = (BodyRectInterface) basicFilter;
                    bodyRectIntf.setBodyRect(bodyRect);
                }
            }
        }
    }

}
