package com.galravan.radar.core.log;

import com.galravan.radar.core.LogEntry;

/**
 * 日志记录监听器
 *
 * @param <D> 数据类型
 */
public interface RecordListener<D extends LogEntry> extends RadarLogManager.FileCallback {

    /**
     * 回调实体
     * @param entry 日志实体
     */
    void onRecord(D entry);
}
