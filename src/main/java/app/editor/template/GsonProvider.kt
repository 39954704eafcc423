package app.editor.template

import com.google.gson.Gson

/**
 * Each invocation returns a new Gson instance.
 */
internal object GsonProvider : () -> Gson by { Gson() }
