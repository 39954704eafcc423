/*
 * Wraps a SingleLineGroupFilterPlus built from its own filters list and adds a guard: addEndFilter
 * and addHeadFilter skip a filter equal, by equals, to the one already at that end, so the same
 * filter is not placed twice in a row. addFilters and deleteFilter pass straight to the group with
 * no such check.
 */
package com.mm.mediasdk.videoprocess;

import androidx.annotation.NonNull;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

public class EditFilterGroupWapper {
    @NonNull
    public final SingleLineGroupFilterPlus singleLineGroupFilterPlus;

    @NonNull public final List<BasicFilter> filters = new ArrayList<>();

    public EditFilterGroupWapper() {
        // The group is constructed with the filters field, which is empty at this point.
        singleLineGroupFilterPlus = new SingleLineGroupFilterPlus(filters);
    }

    public void addEndFilter(BasicFilter filter) {
        List<BasicFilter> filters1 = singleLineGroupFilterPlus.getFilters();
        // The check runs only when the group reports a non-empty list; an empty or null list
        // always adds.
        if (null != filters1 && filters1.size() > 0) {
            BasicFilter oldEndFilter = (BasicFilter) CommonUtils.getFromEnd(filters1, -1);
            if (null != oldEndFilter) {
                //如果当前传入的 Filter 和原来的是同一个 Filter，不再添加
                if (oldEndFilter.equals(filter)) {
                    return;
                }
            }
        }

        singleLineGroupFilterPlus.addEndFilter(filter);
    }

    public void addHeadFilter(BasicFilter filter) {
        List<BasicFilter> filters = singleLineGroupFilterPlus.getFilters();
        if (null != filters && filters.size() > 0) {
            // Only the current head is compared; an equal filter elsewhere in the line is still
            // added.
            BasicFilter oldEndFilter = filters.get(0);
            if (null != oldEndFilter) {
                //如果当前传入的 Filter 和原来的是同一个 Filter，不再添加
                if (oldEndFilter.equals(filter)) {
                    return;
                }
            }
        }

        singleLineGroupFilterPlus.addHeadFilter(filter);
    }

    /**
     * 一次添加多个
     */
    public void addFilters(List<BasicFilter> filters) {
        // No duplicate check here, so an equal filter can be appended next to itself; a null list
        // throws NullPointerException.
        for (BasicFilter filter : filters) {
            singleLineGroupFilterPlus.addEndFilter(filter);
        }
    }

    public void deleteFilter(BasicFilter filter) {
        singleLineGroupFilterPlus.removeFilterFromLine(filter);
    }

    @NonNull
    public SingleLineGroupFilterPlus getSingleLineGroupFilterPlus() {
        return singleLineGroupFilterPlus;
    }
}
