/*
 * Converts a bean to a parameter map with a JSON round trip through the given Gson, using
 * MapTypeToken for the map type.
 */
package app.framework.data.convert

import app.fusion.clip.MapTypeToken
import com.google.gson.Gson

/**
 * Turns a statistics bean into the parameter map of an event: the bean goes through [gson] to
 * JSON and back, so the keys are its @SerializedName names. Null when the bean gives no JSON object.
 */
object BeanMapConverter {

    fun toMap(bean: Any?, gson: Gson): HashMap<String, Any?>? {
        return gson.fromJson<HashMap<String, Any?>>(gson.toJson(bean), MapTypeToken().type)
    }
}
