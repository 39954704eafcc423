/*
 * Function object that returns a new default Gson on every call.
 */
package app.fusion.task

import com.google.gson.Gson

object JsonProvider : () -> Gson {
    override fun invoke(): Gson = Gson()
}
