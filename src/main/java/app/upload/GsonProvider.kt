/*
 * Function object passed to lazy; each invoke builds a new default Gson.
 */
package app.upload

import com.google.gson.Gson

object GsonProvider : () -> Gson {
    override fun invoke(): Gson = Gson()
}
