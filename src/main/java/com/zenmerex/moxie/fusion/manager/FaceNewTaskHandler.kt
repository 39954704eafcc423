/*
 * An RxJava Function that passes a finished face task result from the server to
 * FusionTaskManager.saveFaceResultFromApi. It supplies the task id, flow id, source info and face
 * info it was built with. The cached path reuses this class through the FaceCachedTaskHandler
 * alias.
 */
package com.zenmerex.moxie.fusion.manager

import com.zenmerex.moxie.fusion.bean.FaceFusionTaskResult
import com.zenmerex.moxie.fusion.bean.FaceFusionResult
import core.shared.base.fusion.flow.FusionSourceInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

internal typealias FaceCachedTaskHandler = FaceNewTaskHandler

/**
 * Saves the finished result of a face task, newly created or found in the cache, under its task id.
 */
internal class FaceNewTaskHandler(
  private val manager: FusionTaskManager,
  private val task: FusionTaskManager.FusionTaskInfo,
  private val flowId: String?,
  private val sourceInfo: FusionSourceInfo,
  private val info: FusionTaskManager.FaceFusionInfo
) : Function<FaceFusionTaskResult, Observable<FaceFusionResult>> {

  override fun apply(result: FaceFusionTaskResult): Observable<FaceFusionResult> {
    return manager.saveFaceResultFromApi(flowId, task.taskId, sourceInfo, info, result)
  }
}
