/*
 * An RxJava Function that passes a finished dress action task result to
 * FusionTaskManager.saveDressActionResult. It supplies the task id, flow id, source info and dress
 * info it was built with. The cached path uses this same class through the
 * DressActionCachedTaskHandler alias.
 */
package com.zenmerex.moxie.fusion.manager

import com.zenmerex.moxie.fusion.bean.DressActionFusionTaskResult
import com.zenmerex.moxie.fusion.bean.DressActionFusionResult
import core.shared.base.fusion.flow.FusionSourceInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

internal typealias DressActionCachedTaskHandler = DressActionNewTaskHandler

/**
 * Saves the videos of a finished dress action task, newly created or found in the cache, under its
 * task id.
 */
internal class DressActionNewTaskHandler(
  private val manager: FusionTaskManager,
  private val task: FusionTaskManager.FusionTaskInfo,
  private val flowId: String?,
  private val sourceInfo: FusionSourceInfo,
  private val info: FusionTaskManager.DressFusionInfo
) : Function<DressActionFusionTaskResult, Observable<DressActionFusionResult>> {

  override fun apply(result: DressActionFusionTaskResult): Observable<DressActionFusionResult> {
    return manager.saveDressActionResult(flowId, task.taskId, sourceInfo, info, result)
  }
}
