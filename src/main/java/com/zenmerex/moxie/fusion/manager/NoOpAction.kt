/*
 * Action whose run does nothing, for callbacks that need no work.
 */
package com.zenmerex.moxie.fusion.manager

import io.reactivex.functions.Action

internal object NoOpAction : Action {
  override fun run() {
  }
}
