/*
 * Callback contract through which executors report a task's outcome by id.
 */
package app.download

interface Scheduler {
    fun onTaskSuccess(taskId: String)

    fun onTaskFailed(taskId: String, error: Throwable?)
}
