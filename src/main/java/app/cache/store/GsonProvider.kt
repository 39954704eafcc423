/*
 * Supplies a new Gson on each call and also serves as a lazy initializer.
 */
package app.cache.store

import com.google.gson.Gson

object GsonProvider : () -> Gson {
    override fun invoke() = Gson()
}
