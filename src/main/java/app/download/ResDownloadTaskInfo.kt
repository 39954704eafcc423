/*
 * Links a resource to its scheduler task id and scheduler callback.
 */
package app.download

data class ResDownloadTaskInfo(
    val taskId: String? = null,
    val eventListener: Scheduler? = null,
)
