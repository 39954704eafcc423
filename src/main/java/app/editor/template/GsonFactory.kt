/*
 * Function object for lazy() that builds a new default Gson each time it is invoked.
 */
package app.editor.template

import com.google.gson.Gson

object GsonFactory : () -> Gson {
    override fun invoke() = Gson()
}
