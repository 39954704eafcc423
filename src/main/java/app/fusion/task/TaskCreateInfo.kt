/*
 * Pairs a newly created task's id with its trace type.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.bean.TraceType

data class TaskCreateInfo(val taskId: String, val type: TraceType)
