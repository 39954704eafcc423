/*
 * An RxJava Function that pairs one dress image result, fixed at construction, with each action
 * result it receives. It produces a DressFusionResultV2 that carries both, so one merger serves a
 * single dress task.
 */
package com.zenmerex.moxie.fusion.manager

import com.zenmerex.moxie.fusion.bean.DressActionFusionResult
import com.zenmerex.moxie.fusion.bean.DressFusionResult
import com.zenmerex.moxie.fusion.bean.DressFusionResultV2
import io.reactivex.functions.Function

/**
 * Joins the image result of a dress task with the result of its action task.
 */
internal class DressActionResultMerger(
  private val dressFusionResult: DressFusionResult
) : Function<DressActionFusionResult, DressFusionResultV2> {

  override fun apply(actionResult: DressActionFusionResult): DressFusionResultV2 {
    return DressFusionResultV2(dressFusionResult, actionResult)
  }
}
