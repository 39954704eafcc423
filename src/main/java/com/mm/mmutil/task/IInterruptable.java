/*
 * Declares a task's interrupt hook, which MomoTaskExecutor.Task implements by setting a flag.
 */
package com.mm.mmutil.task;

/**
 * task中加入中断机制，本interface定义了是否能响应中断
 * 
 *
 */
public interface IInterruptable {
    public void interrupt();
}
