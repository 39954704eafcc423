package app.editor.template

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonProvider : () -> Gson {

    /**
     * Each call builds a new lenient Gson that tolerates malformed JSON.
     */
    override fun invoke(): Gson {
        return GsonBuilder().setLenient().create()
    }

}
