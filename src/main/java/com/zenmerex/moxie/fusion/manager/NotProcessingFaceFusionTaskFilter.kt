/*
 * Accepts a face fusion task result only when isInProcessing is false for its status field, so
 * processing results are filtered out.
 */
package com.zenmerex.moxie.fusion.manager

import com.zenmerex.moxie.fusion.bean.FaceFusionTaskResult
import com.zenmerex.moxie.fusion.bean.FusionTaskStatus
import io.reactivex.functions.Predicate

internal object NotProcessingFaceFusionTaskFilter : Predicate<FaceFusionTaskResult> {
  override fun test(result: FaceFusionTaskResult): Boolean {
    return !FusionTaskStatus.isInProcessing(result.status)
  }
}
