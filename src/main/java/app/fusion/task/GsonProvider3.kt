/*
 * Supplies a new default Gson instance each time it is invoked.
 */
package app.fusion.task

import com.google.gson.Gson

object GsonProvider3 : () -> Gson {
    override fun invoke(): Gson {
        return Gson()
    }
}
