/*
 * Function object that returns a new Gson on each call and serves as a lazy initializer.
 */
package app.h5.payment.bridge

import com.google.gson.Gson

object GsonProvider : () -> Gson {
    override fun invoke(): Gson = Gson()
}
