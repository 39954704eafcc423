/*
 * Merges four upstream results into one DressActionFusionResult for the task, with the action id
 * taken from the dress fusion params: action results become the face fusion result, pip results
 * become the clothing segmentation video, and makeup observables stay null.
 */
package com.zenmerex.moxie.fusion.manager

import com.zenmerex.moxie.fusion.bean.DressActionFusionResult
import com.zenmerex.moxie.fusion.bean.VideoResult
import io.reactivex.functions.Function4
import java.io.File

internal class DressActionFusionResultCombiner(
  private val taskId: String,
  private val info: FusionTaskManager.DressFusionInfo
) : Function4<
  List<VideoResult>,
  List<VideoResult>,
  List<VideoResult>,
  File,
  DressActionFusionResult
  > {

  // Only the first tail entry becomes the model fusion video, so with two entries the second is
  // dropped; an empty tail list gives null.
  override fun apply(
    actionFs: List<VideoResult>,
    pipFs: List<VideoResult>,
    tailFs: List<VideoResult>,
    infoF: File
  ): DressActionFusionResult = DressActionFusionResult(
    id = taskId,
    actionId = info.params.actionId,
    faceFusionResult = actionFs,
    clothingSegVideo = pipFs,
    modelFusionVideoResult = if (tailFs.isEmpty()) null else tailFs[0],
    makeupObservables = null
  )
}
