/*
 * Zip function for five file sources, as Observable.zip takes, that packs them into one list.
 */
package com.zenmerex.moxie.fusion.manager

import io.reactivex.functions.Function5
import java.io.File

/**
 * Joins the cached files of a local makeup result in a fixed order: target colour background,
 * origin colour face, target colour face, mouth mask (it may not exist) and the key-point record.
 */
internal object ResultCombiner : Function5<File, File, File, File, File, List<File>> {
  override fun apply(tBg: File, oFace: File, tFace: File, mouthMask: File, keyPoint: File): List<File> {
    // Consumers read by index: 0 is the background, 4 the key points.
    return listOf(tBg, oFace, tFace, mouthMask, keyPoint)
  }
}
