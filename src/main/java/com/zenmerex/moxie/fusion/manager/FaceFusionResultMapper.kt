/*
 * Builds the FaceFusionResult of a local makeup from its cached files. It reads the saved
 * key-point record through FusionTaskManager.readObject. Image paths are passed through as they
 * are, and the two size arrays are read from the background and original face images.
 */
package com.zenmerex.moxie.fusion.manager

import com.tellavo.framework.util.ImageUtil
import com.zenmerex.moxie.fusion.bean.FaceFusionResult
import io.reactivex.functions.Function
import java.io.File

/**
 * Builds the face result of a local makeup from its cached files (see [ResultCombiner]): the task
 * id, matrix and key points come from the saved key-point record, the sizes from the images, and a
 * smooth file or the mouth mask counts only when it exists.
 */
internal class FaceFusionResultMapper(
  private val manager: FusionTaskManager,
  private val targetGuid: String
) : Function<List<File>, FaceFusionResult> {
  override fun apply(files: List<File>): FaceFusionResult {
    // The list must hold the files in this order: target background, original face, target face,
    // mouth mask, key-point record. A list with fewer than five throws.
    val (tBg, oFace, tFace, mouthMask, keyPoint) = files
    // The record must deserialize to a MakeupResultInfo, or the cast throws.
    val info = manager.readObject(keyPoint) as FusionTaskManager.MakeupResultInfo
    val bgSize = ImageUtil.getImgSize(tBg.absolutePath)
    val faceSize = ImageUtil.getImgSize(oFace.absolutePath)
    // A smooth file that is not on disk becomes null, since LocalFaceResultMapper writes them only
    // when all three infos exist.
    return FaceFusionResult(
      info.taskId,
      targetGuid,
      tBg.absolutePath,
      oFace.absolutePath,
      tFace.absolutePath,
      LocalFaceResultMapper.smoothFile(tBg).takeIf { it.exists() }?.absolutePath,
      LocalFaceResultMapper.smoothFile(oFace).takeIf { it.exists() }?.absolutePath,
      LocalFaceResultMapper.smoothFile(tFace).takeIf { it.exists() }?.absolutePath,
      mouthMask.takeIf { it.exists() }?.absolutePath,
      info.transform,
      floatArrayOf(bgSize[0].toFloat(), bgSize[1].toFloat()),
      floatArrayOf(faceSize[0].toFloat(), faceSize[1].toFloat()),
      info.keyPoint
    )
  }
}
