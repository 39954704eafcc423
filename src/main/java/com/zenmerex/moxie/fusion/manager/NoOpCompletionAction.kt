/*
 * Action that does nothing when run, for completion callbacks needing none.
 */
package com.zenmerex.moxie.fusion.manager

import io.reactivex.functions.Action

internal object NoOpCompletionAction : Action {
  override fun run() {
  }
}
