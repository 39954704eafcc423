package com.zenmerex.moxie.fusion.manager

import com.zenmerex.moxie.fusion.bean.DressFusionTaskResult
import com.zenmerex.moxie.fusion.bean.DressFusionResult
import core.shared.base.fusion.flow.FusionSourceInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Saves the finished image result of a cached dress task (V2 flow), under that task id.
 */
internal class DressV2CachedTaskHandler(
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
