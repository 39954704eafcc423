/*
 * Adapts the recorder's filter-line operations onto one group filter: head filters go to
 * addFilter, end filters to addEndFilter, and removal to removeFilterFromLine.
 */
package com.mm.mediasdk.filters.operator.impl;

import com.mm.mediasdk.filters.operator.IRecorderRootFilterOperator;
import com.dorviria.mcamera.dokibeauty.DokiSingleLineGroupFilter;

import project.android.imageprocessing.filter.BasicFilter;

public class RecorderRootFilterOperatorImpl implements IRecorderRootFilterOperator {

    /**
     * May be null; each operation then does nothing.
     */
    public final DokiSingleLineGroupFilter mSingleLineGroupFilter;

    public RecorderRootFilterOperatorImpl(DokiSingleLineGroupFilter singleLineGroupFilter) {
        mSingleLineGroupFilter = singleLineGroupFilter;
    }

    @Override
    public void addHeadFilter(BasicFilter filter) {
        if(mSingleLineGroupFilter != null) {
            mSingleLineGroupFilter.addFilter(filter);
        }
    }

    @Override
    public void addEndFilter(BasicFilter filter) {
        if(mSingleLineGroupFilter != null) {
            mSingleLineGroupFilter.addEndFilter(filter);
        }
    }

    @Override
    public void removeFilterFromLine(BasicFilter filter) {
        if (mSingleLineGroupFilter != null) {
            mSingleLineGroupFilter.removeFilterFromLine(filter);
        }
    }
}
