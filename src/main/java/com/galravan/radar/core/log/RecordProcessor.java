package com.galravan.radar.core.log;

import com.galravan.radar.core.LogEntry;

/**
 * This is a log processor.
 *
 * @param <T> 日志数据类型
 */
public interface RecordProcessor<T extends LogEntry> {
    /**
     * 处理过程
     * @param data 日志数据
     * @return 返回处理后的结果
     */
    T process(T data);
}
