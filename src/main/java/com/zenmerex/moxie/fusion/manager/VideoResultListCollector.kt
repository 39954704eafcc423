/*
 * Copies an Array<Any> into a List<VideoResult> in array order, casting each element; any
 * non-VideoResult throws ClassCastException.
 */
package com.zenmerex.moxie.fusion.manager

import com.zenmerex.moxie.fusion.bean.VideoResult
import io.reactivex.functions.Function

internal object VideoResultListCollector : Function<Array<Any>, List<VideoResult>> {
  override fun apply(a: Array<Any>): List<VideoResult> {
    return ArrayList<VideoResult>().apply {
      a.forEach { add(it as VideoResult) }
    }
  }
}
