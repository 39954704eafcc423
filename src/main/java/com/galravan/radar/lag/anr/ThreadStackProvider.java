package com.galravan.radar.lag.anr;

import com.galravan.radar.core.StackTraceSource;

import java.util.Map;

/**
 * 子线程堆栈信息提供方式
 */
public interface ThreadStackProvider {

  /**
   * 获取展示栈线程第一个为主线程数据
   * @return 获取所有线程栈数据对
   */
  Map<ThreadSnapshot, StackTraceSource> getAllStackInfo();
}
