/*
 * Captures the generic type HashMap<String, Any?> so Gson can deserialize into it.
 */
package app.fusion.clip

import com.google.gson.reflect.TypeToken

internal class MapTypeToken : TypeToken<HashMap<String, Any?>>()
