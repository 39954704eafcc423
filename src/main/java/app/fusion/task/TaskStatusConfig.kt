/*
 * Statuses a task reports at its create, check, queue and download stages.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.bean.TaskStatus

data class TaskStatusConfig(
    val createTS: TaskStatus,
    val checkTS: TaskStatus,
    val queueTS: TaskStatus,
    val downloadTS: TaskStatus
)
