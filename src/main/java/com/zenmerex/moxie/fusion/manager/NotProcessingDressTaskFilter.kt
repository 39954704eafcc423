/*
 * Accepts a dress task result only when isInProcessing is false for its task status, so filtered
 * streams skip tasks still processing.
 */
package com.zenmerex.moxie.fusion.manager

import com.zenmerex.moxie.fusion.bean.DressFusionTaskResult
import com.zenmerex.moxie.fusion.bean.FusionTaskStatus
import io.reactivex.functions.Predicate

internal object NotProcessingDressTaskFilter : Predicate<DressFusionTaskResult> {
  override fun test(result: DressFusionTaskResult): Boolean {
    return !FusionTaskStatus.isInProcessing(result.taskStatus)
  }
}
