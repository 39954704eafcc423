/*
 * Builds a fresh FusionResultHelper on every call, sharing no instance.
 */
package app.gallery.ui

import app.cache.store.FusionResultHelper

object DefaultObjectFactory : () -> FusionResultHelper {
    override operator fun invoke(): FusionResultHelper {
        return FusionResultHelper()
    }
}
