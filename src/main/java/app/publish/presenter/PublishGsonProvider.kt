/*
 * Lazy holder that creates a Gson instance on first read.
 */
package app.publish.presenter

import com.google.gson.Gson

val PublishGsonProvider = lazy<Gson> {
    Gson()
}
