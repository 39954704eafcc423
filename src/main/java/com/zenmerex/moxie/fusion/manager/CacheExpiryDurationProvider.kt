/*
 * Supplies a FusionTaskDBHelper built from the current time minus 86,400,000 ms, which is one day
 * earlier.
 */
package com.zenmerex.moxie.fusion.manager


internal object CacheExpiryDurationProvider : () -> FusionTaskDBHelper {
  override fun invoke(): FusionTaskDBHelper {
    return FusionTaskDBHelper(System.currentTimeMillis() - 86400000L)
  }
}
