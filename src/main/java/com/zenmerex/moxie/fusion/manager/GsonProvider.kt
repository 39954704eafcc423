/*
 * Supplies a new default Gson instance each time it is invoked.
 */
package com.zenmerex.moxie.fusion.manager

import com.google.gson.Gson

internal object GsonProvider : () -> Gson {
  override fun invoke(): Gson = Gson()
}
