package com.mm.mediasdk.filters.operator;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * 对录制的根Filter内部链操作
 */
public interface IRecorderRootFilterOperator {

    /**
     * 添加前置Filter
     * @param filter
     */
    void addHeadFilter(BasicFilter filter);

    /**
     * 添加后置Filter
     * @param filter
     */
    void addEndFilter(BasicFilter filter);

    /**
     *
     * 移除指定Filter
     * @param filter
     */
    void removeFilterFromLine(BasicFilter filter);

}
