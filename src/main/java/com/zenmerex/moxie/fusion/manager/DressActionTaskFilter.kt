/*
 * Accepts a dress action task result only when isInProcessing is false for its task status, so
 * filtered streams drop results still reported as processing.
 */
package com.zenmerex.moxie.fusion.manager

import com.zenmerex.moxie.fusion.bean.DressActionFusionTaskResult
import com.zenmerex.moxie.fusion.bean.FusionTaskStatus
import io.reactivex.functions.Predicate

internal object DressActionTaskFilter : Predicate<DressActionFusionTaskResult> {
  override fun test(result: DressActionFusionTaskResult): Boolean {
    return !FusionTaskStatus.isInProcessing(result.taskStatus)
  }
}
