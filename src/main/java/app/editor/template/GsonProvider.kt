package app.editor.template

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Each invocation returns a new Gson instance, lenient so that it tolerates malformed JSON.
 */
internal object GsonProvider : () -> Gson {

    /**
     * Each call builds a new lenient Gson that tolerates malformed JSON.
     */
    override fun invoke(): Gson {
        return GsonBuilder().setLenient().create()
    }

}
