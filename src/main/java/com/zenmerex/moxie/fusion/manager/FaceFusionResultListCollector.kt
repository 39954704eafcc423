/*
 * Copies an Array<Any> into a List<FaceFusionResult> in array order, casting each element; an
 * element of any other type throws ClassCastException.
 */
package com.zenmerex.moxie.fusion.manager

import com.zenmerex.moxie.fusion.bean.FaceFusionResult
import io.reactivex.functions.Function

internal object FaceFusionResultListCollector : Function<Array<Any>, List<FaceFusionResult>> {
  override fun apply(t: Array<Any>): List<FaceFusionResult> {
    return ArrayList<FaceFusionResult>().apply {
      t.forEach { add(it as FaceFusionResult) }
    }
  }
}
