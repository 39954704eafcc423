/*
 * A single method that takes the exception a failed task raised.
 */
package com.mm.mmutil.task;

/**
 * Receives the errors of MomoTaskExecutor tasks that keep the default onTaskError.
 */
public interface ICommonTaskErrorProcessor {
    void processTaskError(Exception e);
}
