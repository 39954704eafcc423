/*
 * An RxJava Function that passes a finished dress task result to
 * FusionTaskManager.saveDressResult. It supplies the task id, flow id, source info, originPath and
 * dress info it was built with. Three aliases route the cached path and both V2 paths to this same
 * class, so all four save their results the same way.
 */
package com.zenmerex.moxie.fusion.manager

import com.zenmerex.moxie.fusion.bean.DressFusionTaskResult
import com.zenmerex.moxie.fusion.bean.DressFusionResult
import core.shared.base.fusion.flow.FusionSourceInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

internal typealias DressCachedTaskHandler = DressNewTaskHandler
internal typealias DressV2NewTaskHandler = DressNewTaskHandler
internal typealias DressV2CachedTaskHandler = DressNewTaskHandler

/**
 * Saves the finished result of a dress task, newly created or found in the cache (the V2 flow
 * too), under its task id.
 */
internal class DressNewTaskHandler(
  private val manager: FusionTaskManager,
  private val task: FusionTaskManager.FusionTaskInfo,
  private val flowId: String?,
  private val sourceInfo: FusionSourceInfo,
  private val info: FusionTaskManager.DressFusionInfo,
  private val originPath: String
) : Function<DressFusionTaskResult, Observable<DressFusionResult>> {

  override fun apply(result: DressFusionTaskResult): Observable<DressFusionResult> {
    return manager.saveDressResult(flowId, task.taskId, sourceInfo, originPath, info, result)
  }
}
