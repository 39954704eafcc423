/*
 * Keeps an ordered list of filters wired as one linear chain inside a Doki group filter. The first
 * entry is the initial filter, the last is the terminal filter that targets this group, and
 * constructGroupFilter registers the ones between as ordinary filters. Methods that add, remove,
 * swap or rebuild the chain relink targets and registrations under the lock from getLockObject()
 * and keep the filters list in link order. Removed filters are queued in destroyList and destroyed
 * on the next newTextureReady or in destroy, while switchFilters parks old filters in
 * destroyBuffer until destroy. Vision data from setMMCVInfo goes to listeners and to every filter
 * that takes face data.
 */
package com.mm.mediasdk.filters;

import android.graphics.RectF;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.talvetra.doki.filter.basic.MultipleFaceParameterInterface;
import com.talvetra.doki.media.FilterConfigHelper;
import com.talvetra.doki.media.entity.FaceParameter;
import com.mm.mediasdk.filters.inter.CVInfoUpdateListener;
import com.mm.mediasdk.filters.operator.ICVInfoListenerOperator;
import com.dorviria.mcamera.dokibeauty.BodyRectInterface;
import com.dorviria.mcamera.dokibeauty.DokiSingleLineGroupFilter;
import com.dorviria.mcamera.dokibeauty.InputImageUpdateListener;
import com.dorviria.mcamera.dokibeauty.MultiFaceBeautyInterface;
import com.dorviria.mcamera.mask.StickerAdjustFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.inter.IVideoTrackTime;
import project.android.imageprocessing.inter.MStickerActions;

public class RecordSdkDokiSingleLineGroupFilter extends DokiSingleLineGroupFilter implements ICVInfoListenerOperator {
    /**
     * Filters waiting to be destroyed. doDestroyFilters empties it after a frame in
     * newTextureReady and again in destroy. Being copy-on-write, it can be iterated there while
     * other threads add to it.
     */
    public List<BasicFilter> destroyList = new CopyOnWriteArrayList<BasicFilter>();
    /**
     * Mirrors the chain order: index 0 is the initial filter and the last index is the terminal
     * one. The relinking methods find a filter's neighbours by index here, so it must stay in step
     * with the targets.
     */
    public CopyOnWriteArrayList<BasicFilter> filters = new CopyOnWriteArrayList<>();
    public List<CVInfoUpdateListener> cvInfoUpdateListeners = new CopyOnWriteArrayList<>();
    /**
     * Filters detached by switchFilters. They are kept alive so they can be switched back in, and
     * are destroyed only in destroy().
     */
    public List<BasicFilter> destroyBuffer = new CopyOnWriteArrayList<>();

    /**
     * The parent gets an empty list and the chain is built by constructGroupFilter. Field
     * initializers have run once super() returns, so this.filters exists when constructGroupFilter
     * appends to it.
     */
    public RecordSdkDokiSingleLineGroupFilter(List<BasicFilter> filters) {
        super(new ArrayList<BasicFilter>());
        constructGroupFilter(filters);
    }

    @Override
    public void setMMCVInfo(MMCVInfo cvInfo) {
        // Listeners are notified outside the lock. The helper update and the per-filter fan-out
        // below run under it, so the list cannot change mid-loop.
        super.setMMCVInfo(cvInfo);

        for (CVInfoUpdateListener listener : cvInfoUpdateListeners) {
            if (listener != null) {
                listener.onCVInfoUpdate(cvInfo);
            }
        }

        synchronized (getLockObject()) {
            // The helper gets cvInfo before its face parameters are read. One collection is then
            // handed to every filter that takes it, and a filter implementing both interfaces
            // receives both calls.
            FilterConfigHelper.getInstance().setMMCVInfo(cvInfo);
            Collection<FaceParameter> faceParameters = FilterConfigHelper.getInstance().getFaceParameters();
            for (int i = 0; i < filters.size(); i++) {
                BasicFilter filter = filters.get(i);
                if (filter instanceof FaceDetectInterface) {
                    ((FaceDetectInterface) filter).setMMCVInfo(cvInfo);
                }

                if (filter instanceof MultipleFaceParameterInterface) {
                    ((MultipleFaceParameterInterface) filter).setFaceParameters(faceParameters);
                }
            }
        }
    }

    @Override
    public void addCVInfoUpdateListener(CVInfoUpdateListener listener) {
        // The contains check keeps a listener from being registered twice, so it is called once
        // per setMMCVInfo.
        if (!cvInfoUpdateListeners.contains(listener)) {
            cvInfoUpdateListeners.add(listener);
        }
    }

    @Override
    public void removeCVInfoUpdateListener(CVInfoUpdateListener listener) {
        cvInfoUpdateListeners.remove(listener);
    }

    /**
     * 添加在链表头
     *
     * @param filter
     */
    @Override
    public synchronized void addFilter(BasicFilter filter) {
        if (filter == null) return;
        synchronized (getLockObject()) {
            if (filters.size() > 0) {
                List<BasicFilter> initalFilters = getInitialFilters();
                if (initalFilters.size() == 1) {
                    BasicFilter firstFilter = initalFilters.get(0);
                    removeInitialFilter(firstFilter);
                    registerInitialFilter(filter);
                    // Clearing first makes the new head feed only the old head.
                    filter.getTargets().clear();
                    filter.addTarget(firstFilter);
                    registerFilter(firstFilter);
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

    /**
     * 添加到链表尾部
     *
     * @param filter
     */
    @Override
    public synchronized void addEndFilter(BasicFilter filter) {
        if (filter == null) return;
        synchronized (getLockObject()) {
            if (filters.size() > 0) {
                List<BasicFilter> terminalFilters = getTerminalFilters();
                if (terminalFilters.size() == 1) {
                    BasicFilter lastFilter = terminalFilters.get(0);
                    lastFilter.getTargets().clear();
                    filter.getTargets().clear();
                    removeTerminalFilter(lastFilter);
                    registerFilter(lastFilter);
                    lastFilter.addTarget(filter);
                    registerTerminalFilter(filter);
                    filter.addTarget(this);
                    filters.add(filter);
                }
            } else {
                registerInitialFilter(filter);
                filter.addTarget(this);
                registerTerminalFilter(filter);
                filters.add(filter);
            }
        }
    }

    @Override
    public synchronized void addFilterToDestroy(BasicFilter filter) {
        filters.remove(filter);
        if (destroyList != null) {
            destroyList.add(filter);
        }
    }

    @Override
    public synchronized void removeFilterFromLine(BasicFilter filter) {
        synchronized (getLockObject()) {
            if (filter == null) {
                return;
            }
            for (int i = 0; i < filters.size(); i++) {
                BasicFilter curFilter = filters.get(i);
                if (curFilter == filter) {
                    BasicFilter preFilter = null;
                    if (i > 0) {
                        preFilter = filters.get(i - 1);
                    }
                    BasicFilter nextFilter = null;
                    if (i + 1 < filters.size()) {
                        nextFilter = filters.get(i + 1);
                    }
                    // A filter with no neighbour on either side is dropped from the list and
                    // loses its initial and terminal roles.
                    if (preFilter == null && nextFilter == null) {
                        curFilter.getTargets().clear();
                        removeInitialFilter(curFilter);
                        removeTerminalFilter(curFilter);
                    } else if (preFilter == null && nextFilter != null) {
                        curFilter.getTargets().clear();
                        removeInitialFilter(curFilter);
                        registerInitialFilter(nextFilter);
                    } else if (nextFilter == null && preFilter != null) {
                        // The previous filter's targets are cleared to drop its link to the
                        // removed filter before it is pointed at the group.
                        preFilter.getTargets().clear();
                        curFilter.getTargets().clear();
                        removeTerminalFilter(curFilter);
                        registerTerminalFilter(preFilter);
                        preFilter.addTarget(this);
                    } else if (preFilter != null) {
                        // Only the two links around the removed filter are cut, so any other
                        // targets of the previous filter survive.
                        preFilter.removeTarget(curFilter);
                        curFilter.removeTarget(nextFilter);
                        removeFilter(curFilter);
                        preFilter.addTarget(nextFilter);
                    }
                    filters.remove(curFilter);
                    if (destroyList != null) {
                        destroyList.add(curFilter);
                    }
                }
            }
        }
    }

    @Override
    public synchronized boolean resetFilter(BasicFilter preFilter, BasicFilter newFilter) {
        synchronized (getLockObject()) {
            if (newFilter == null || preFilter == null || preFilter == newFilter) return false;
            boolean hasFilter = false;
            for (int i = 0; i < filters.size(); i++) {
                BasicFilter curFilter = filters.get(i);
                if (curFilter == preFilter) {
                    GLTextureOutputRenderer beforeFirstFilter = null;
                    if (i > 0) {
                        beforeFirstFilter = filters.get(i - 1);
                    }
                    BasicFilter nextAfterLastFilter = null;
                    if (i + 1 < filters.size()) {
                        nextAfterLastFilter = filters.get(i + 1);
                    }
                    // A filter in the middle is relinked between its neighbours and swapped in the
                    // list below.
                    if (beforeFirstFilter != null && nextAfterLastFilter != null) {
                        // In a single line the previous filter's only target is preFilter, so
                        // clearing all its targets drops just that link.
                        beforeFirstFilter.getTargets().clear();
                        preFilter.getTargets().clear();
                        removeFilter(preFilter);
                        registerFilter(newFilter);
                        beforeFirstFilter.addTarget(newFilter);
                        newFilter.addTarget(nextAfterLastFilter);
                    } else if (beforeFirstFilter == null && nextAfterLastFilter != null) {
                        preFilter.getTargets().clear();
                        removeInitialFilter(preFilter);
                        // When the head is replaced, newFilter is registered as initial and
                        // linked forward to the next filter.
                        registerInitialFilter(newFilter);
                        newFilter.addTarget(nextAfterLastFilter);
                    } else if (beforeFirstFilter != null) {
                        beforeFirstFilter.getTargets().clear();
                        preFilter.getTargets().clear();
                        removeTerminalFilter(preFilter);
                        registerTerminalFilter(newFilter);
                        beforeFirstFilter.addTarget(newFilter);
                        newFilter.addTarget(this);
                    } else {
                        // preFilter was the only filter, so newFilter takes both the initial and
                        // terminal roles.
                        preFilter.getTargets().clear();
                        removeInitialFilter(preFilter);
                        removeTerminalFilter(preFilter);
                        registerInitialFilter(newFilter);
                        registerTerminalFilter(newFilter);
                        newFilter.addTarget(this);
                    }
                    hasFilter = true;
                }
            }
            if (!hasFilter) {
                return false;
            }
            // The new filter takes the old filter's place in the list.
            filters.set(filters.indexOf(preFilter), newFilter);
            if (destroyList != null) {
                destroyList.add(preFilter);
            }
            return true;
        }
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        cvInfoUpdateListeners.clear();
        if (destroyList.size() > 0) {
            doDestroyFilters();
        }
        if (destroyBuffer.size() > 0) {
            for (BasicFilter filter : destroyBuffer) {
                filter.destroy();
            }
            destroyBuffer.clear();
        }
    }

    @Override
    public void newTextureReady(int textureID, GLTextureOutputRenderer source, boolean isNew) {
        synchronized (getLockObject()) {
            super.newTextureReady(textureID, source, isNew);
            if (destroyList.size() > 0) {
                doDestroyFilters();
            }
        }
    }

    /**
     * Destroys each queued filter and then empties the queue.
     */
    private void doDestroyFilters() {
        for (BasicFilter filter : destroyList) {
            filter.destroy();
        }
        destroyList.clear();
    }

    @Override
    public synchronized ArrayList<BasicFilter> resetFilters(List<BasicFilter> newFilters) {
        synchronized (getLockObject()) {
            ArrayList<BasicFilter> filtersList = new ArrayList<>();
            if (newFilters != null) {
                filtersList.addAll(newFilters);
            }
            // The old chain goes to destroyList and is destroyed on the next frame. Filters that
            // are in both the old and new lists are taken out of destroyList.
            destructGroupFilter();
            destroyList.removeAll(filtersList);
            constructGroupFilter(filtersList);
            return filtersList;
        }
    }

    /**
     * Like resetFilters, but detached filters go to destroyBuffer instead of being destroyed on
     * the next frame. Filters named in newFilters are taken out of destroyBuffer before the
     * current chain is detached and appended to it.
     */
    public synchronized ArrayList<BasicFilter> switchFilters(List<BasicFilter> newFilters) {
        synchronized (getLockObject()) {
            ArrayList<BasicFilter> filtersList = new ArrayList<>();
            if (newFilters != null) {
                filtersList.addAll(newFilters);
            }
            destroyBuffer.removeAll(filtersList);
            destructGroupFilterWithoutDestroy();
            constructGroupFilter(filtersList);
            return filtersList;
        }
    }

    /**
     * The parameter shadows the field, and the last line appends to the field. Callers start from
     * an empty field: the constructor, or the destruct methods that clear it. Every filter's old
     * targets are cleared before linking. Example: [A,B,C] gives A initial, B ordinary, C
     * terminal, and A->B->C->group. A single [A] is both initial and terminal and targets the
     * group. An empty list changes nothing.
     */
    private void constructGroupFilter(List<BasicFilter> filters) {
        int filterSize = filters.size();
        if (filterSize <= 0) return;
        BasicFilter firstFilter = filters.get(0);
        BasicFilter lastFilter = filters.get(filterSize - 1);
        GLTextureOutputRenderer lastAddFilter = null;

        registerInitialFilter(firstFilter);
        for (int i = 0; i < filterSize; i++) {
            BasicFilter filter = filters.get(i);
            filter.getTargets().clear();
            if (lastAddFilter != null) {
                lastAddFilter.addTarget(filters.get(i));
            }
            if (i > 0 && i < filterSize - 1) {
                registerFilter(filter);
            }
            lastAddFilter = filter;
        }

        lastFilter.addTarget(this);
        registerTerminalFilter(lastFilter);
        this.filters.addAll(filters);
    }

    /**
     * Walks the list from the end, clearing targets and dropping ordinary registrations. It then
     * removes the initial and terminal roles of the two ends, queues every filter in destroyList,
     * and empties the list.
     */
    private void destructGroupFilter() {
        int filterSize = filters.size();
        if (filterSize <= 0) return;
        BasicFilter firstFilter = filters.get(0);
        BasicFilter lastFilter = filters.get(filterSize - 1);
        while (--filterSize >= 0) {
            BasicFilter filter = filters.get(filterSize);
            filter.getTargets().clear();
            removeFilter(filter);
        }
        lastFilter.getTargets().clear();
        removeInitialFilter(firstFilter);
        removeTerminalFilter(lastFilter);
        destroyList.addAll(filters);
        filters.clear();
    }

    /**
     * Same teardown as destructGroupFilter, except the filters go to destroyBuffer and stay alive.
     */
    private void destructGroupFilterWithoutDestroy() {
        int filterSize = filters.size();
        if (filterSize <= 0) return;
        BasicFilter firstFilter = filters.get(0);
        BasicFilter lastFilter = filters.get(filterSize - 1);
        while (--filterSize >= 0) {
            BasicFilter filter = filters.get(filterSize);
            filter.getTargets().clear();
            removeFilter(filter);
        }
        lastFilter.getTargets().clear();
        removeInitialFilter(firstFilter);
        removeTerminalFilter(lastFilter);
        destroyBuffer.addAll(filters);
        filters.clear();
    }

    @Override
    public void clearAll() {
        cvInfoUpdateListeners.clear();
    }

    @Override
    public synchronized void setTimeStamp(long time) {
        synchronized (getLockObject()) {
            for (BasicFilter basicFilter : filters) {
                if (basicFilter instanceof IVideoTrackTime) {
                    ((IVideoTrackTime) basicFilter).setTimeStamp(time);
                }
            }
        }
    }

    @Override
    public synchronized void setPlayStatusChangeListener(MStickerActions.onPlayStatusListener listener) {
        synchronized (getLockObject()) {
            for (BasicFilter basicFilter : filters) {
                if (basicFilter instanceof StickerAdjustFilter) {
                    ((StickerAdjustFilter) basicFilter).setplayStatusListener(listener);
                }
            }
        }
    }

    @Override
    public void setBeautyFace(int beautyFaceLevel) {
        synchronized (getLockObject()) {
            for (int i = 0; i < filters.size(); i++) {
                BasicFilter filter = filters.get(i);
                if (filter instanceof MultiFaceBeautyInterface) {
                    ((MultiFaceBeautyInterface) filter).setBeautyFace(beautyFaceLevel);
                }
            }
        }
    }

    @Override
    public void onInputImageUpdate() {
        synchronized (getLockObject()) {
            for (int i = 0; i < filters.size(); i++) {
                BasicFilter filter = filters.get(i);
                if (filter instanceof InputImageUpdateListener) {
                    ((InputImageUpdateListener) filter).onInputImageUpdate();
                }
            }
        }
    }

    @Override
    public void setBodyRect(RectF rect) {
        synchronized (getLockObject()) {
            for (int i = 0; i < filters.size(); i++) {
                BasicFilter filter = filters.get(i);
                if (filter instanceof BodyRectInterface) {
                    ((BodyRectInterface) filter).setBodyRect(rect);
                }
            }
        }
    }
}
