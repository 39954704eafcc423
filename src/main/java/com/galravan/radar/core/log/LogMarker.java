package com.galravan.radar.core.log;

/**
 * 日志标记类，用于将日志打包上传
 *
 */
public interface LogMarker {
}
