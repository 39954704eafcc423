/*
 * Writes smoothing info files beside the three local makeup images and passes the file list on
 * unchanged. FaceFusionResultMapper later finds those files by the same naming. Only the first
 * three files are used; the background is queried with false and both faces with true.
 */
package com.zenmerex.moxie.fusion.manager

import com.talvetra.moment.util.MomentFileUtil
import io.reactivex.functions.Function
import java.io.File

/**
 * Writes the smoothing info of the three local makeup images beside them, named like the cached
 * result files (`targetColorBg_smooth_<key>`, ...), the way saved server results get theirs. The
 * smooth files are written only when the page gives all three infos.
 */
internal class LocalFaceResultMapper(private val manager: FusionTaskManager) : Function<List<File>, List<File>> {
  override fun apply(files: List<File>): List<File> {
    val (tBg, oFace, tFace) = files
    val bgInfo = manager.makeupHandler.getSmoothInfo(tBg.absolutePath, false)
    val oFaceInfo = manager.makeupHandler.getSmoothInfo(oFace.absolutePath, true)
    val tFaceInfo = manager.makeupHandler.getSmoothInfo(tFace.absolutePath, true)
    // All or nothing: if any info is null, no smooth file is written, so this step never writes a
    // partial set.
    if (bgInfo != null && oFaceInfo != null && tFaceInfo != null) {
      MomentFileUtil.writeObjectToFile(smoothFile(tBg), bgInfo)
      MomentFileUtil.writeObjectToFile(smoothFile(oFace), oFaceInfo)
      MomentFileUtil.writeObjectToFile(smoothFile(tFace), tFaceInfo)
    }
    return files
  }

  companion object {
    /** `targetColorBg_<key>` -> `targetColorBg_smooth_<key>` in the same folder. */
    fun smoothFile(file: File): File = File(file.parentFile, file.name.replaceFirst("_", "_smooth_"))
  }
}
