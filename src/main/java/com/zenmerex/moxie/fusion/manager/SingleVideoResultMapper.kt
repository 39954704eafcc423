/*
 * Wraps a downloaded file into a one-element VideoResult list, with id and url taken from the
 * given ApiActionVideo and the path from the file's absolute path.
 */
package com.zenmerex.moxie.fusion.manager

import com.zenmerex.moxie.fusion.bean.ApiActionVideo
import com.zenmerex.moxie.fusion.bean.VideoResult
import io.reactivex.functions.Function
import java.io.File

internal class SingleVideoResultMapper(private val video: ApiActionVideo)
  : Function<File, List<VideoResult>> {
  override fun apply(t: File): List<VideoResult> {
    return listOf(
      VideoResult(videoId = video.id, videoUrl = video.url, videoLocalCachePath = t.absolutePath)
    )
  }
}
