/*
 * Creates a new default Gson on every call instead of sharing one.
 */
package app.fusion.task

import com.google.gson.Gson

object GsonProvider : Function0<Gson> {

    override fun invoke(): Gson {
        return Gson()
    }
}
