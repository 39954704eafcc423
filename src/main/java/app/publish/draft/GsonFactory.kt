/*
 * Builds a default Gson instance as a function object used as a lazy initializer.
 */
package app.publish.draft

import com.google.gson.Gson

object GsonFactory : () -> Gson {
    override fun invoke(): Gson {
        return Gson()
    }

}
