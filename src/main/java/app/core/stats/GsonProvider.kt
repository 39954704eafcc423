/*
 * Each call returns a new Gson, for use as a lazy initializer.
 */
package app.core.stats

import com.google.gson.Gson

internal val GsonProvider = {
    Gson()
}
