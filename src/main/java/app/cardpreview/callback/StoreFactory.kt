/*
 * Supplies a newly constructed FusionResultHelper on every invoke.
 */
package app.cardpreview.callback

import app.cache.store.FusionResultHelper

object StoreFactory : Function0<FusionResultHelper> {
  override fun invoke(): FusionResultHelper {
    return FusionResultHelper()
  }
}
