/*
 * Lets callers register cvinfo listeners before the real operator exists. Every add, remove or
 * clear updates a local cache and is forwarded when an operator is bound, and bind replays the
 * cache into the new operator.
 */
package com.mm.mediasdk.filters.operator.impl;

import com.mm.mediasdk.filters.inter.CVInfoUpdateListener;
import com.mm.mediasdk.filters.operator.ICVInfoListenerOperator;

import java.util.ArrayList;
import java.util.List;

public class CVInfoEventOperatorDelegate implements ICVInfoListenerOperator {

    /**
     * Null until bind is called; until then, calls only change the cache.
     */
    public ICVInfoListenerOperator mCvInfoEventOperator;
    /**
     * Holds each listener once, because add skips listeners that are already present.
     */
    public List<CVInfoUpdateListener> cacheList = new ArrayList<>();

    @Override
    public void addCVInfoUpdateListener(CVInfoUpdateListener listener) {
        if(mCvInfoEventOperator != null){
            mCvInfoEventOperator.addCVInfoUpdateListener(listener);
        }
        //增加缓存，在引擎事件处理器绑定时重新添加
        if(!cacheList.contains(listener)) {
            cacheList.add(listener);
        }
    }

    /**
     * Replays every cached listener into the new operator, so listeners added before binding still
     * get their callbacks.
     */
    public void bind(ICVInfoListenerOperator cvInfoEventOperator) {
        mCvInfoEventOperator = cvInfoEventOperator;
        if(cacheList.size() > 0) {
            for (CVInfoUpdateListener listener : cacheList) {
                mCvInfoEventOperator.addCVInfoUpdateListener(listener);
            }
        }
    }

    @Override
    public void clearAll() {
        if(mCvInfoEventOperator != null){
            mCvInfoEventOperator.clearAll();
        }
        // Also empties the cache, so a later bind replays nothing.
        cacheList.clear();
    }

    @Override
    public void removeCVInfoUpdateListener(CVInfoUpdateListener listener) {
        if(mCvInfoEventOperator != null){
            mCvInfoEventOperator.removeCVInfoUpdateListener(listener);
        }
        if(cacheList.contains(listener)) {
            cacheList.remove(listener);
        }
    }
}
