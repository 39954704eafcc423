/*
 * Supplies a new FusionTaskCache instance each time it is invoked.
 */
package com.zenmerex.moxie.fusion.manager

import common.app.module.data.cache.FusionTaskCache

internal object TaskCacheFactory : () -> FusionTaskCache {
  override fun invoke(): FusionTaskCache {
    return FusionTaskCache()
  }
}
