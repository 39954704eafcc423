package app.editor.template

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Each invocation returns a new Gson instance, lenient so that it tolerates malformed JSON.
 */
internal object GsonProvider : () -> Gson by { GsonBuilder().setLenient().create() }
