/*
 * Listener with empty defaults, so subclasses override only the outcomes they need.
 */
package com.tellavo.framework.task

abstract class TaskCallback {
    open fun onSuccess(taskInfo: Any) {}
    open fun onFailed(taskInfo: Any) {}
    open fun onCancel(taskInfo: Any) {}
    open fun onProcessing(taskInfo: Any) {}
}
