/*
 * Data holder that carries only the download-stage task status.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.bean.TaskStatus

data class LocalTaskStatusConfig(
    val downloadTS: TaskStatus
)
