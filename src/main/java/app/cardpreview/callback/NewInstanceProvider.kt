/*
 * Supplies a new FusionResultHelper on each invoke, for use as a factory function.
 */
package app.cardpreview.callback

import app.cache.store.FusionResultHelper

object NewInstanceProvider: () -> FusionResultHelper {
    operator override fun invoke(): FusionResultHelper {
        return FusionResultHelper()
    }   
}
