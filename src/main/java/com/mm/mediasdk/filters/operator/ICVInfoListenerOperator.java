/*
 * Contract for registering and removing listeners that are called back at cvinfo update time, one
 * by one or all at once.
 */
package com.mm.mediasdk.filters.operator;

import com.mm.mediasdk.filters.inter.CVInfoUpdateListener;

public interface ICVInfoListenerOperator {
    /**
     * 监听cvinfo回调时机
     * @param listener
     */
    void addCVInfoUpdateListener(CVInfoUpdateListener listener);

    /**
     * 移除回调
     * @param listener
     */
    void removeCVInfoUpdateListener(CVInfoUpdateListener listener);

    /**
     * 移除内部所有回调
     */
    void clearAll();
}
