/*
 * Handles the config response: on a successful body it marks config loaded and caches each key's
 * non-empty string from data[mark][apiKey] into KV. It also mirrors a few derived values into
 * plain KV keys and then runs the version check. Both success and failure clear
 * AppConfig.fetching.
 */
package app.config

import android.text.TextUtils
import app.api.ApiResult
import com.galravan.mdlog.MDLog
import com.tellavo.framework.storage.sp.KV
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConfigCallback(private val items: Array<RemoteConfigKey>) : Callback<ApiResult<JsonObject>> {
    override fun onResponse(
        call: Call<ApiResult<JsonObject>>,
        response: Response<ApiResult<JsonObject>>
    ) {
        AppConfig.fetching = false
        if (response.isSuccessful && response.body()?.isSuccess == true) {
            // Set before the loop, so the getValue calls below read the cache without starting
            // another fetch.
            AppConfig.loaded = true
            val json = response.body()!!.data
            for (item in items) {
                try {
                    val mark = item.mark
                    val key = item.apiKey
                    // A missing mark object or non-string value throws here; the catch logs it and
                    // the loop moves to the next item.
                    val value = json[mark.toString()].asJsonObject[key]?.asString
                    if (!TextUtils.isEmpty(value)) {
                        KV.saveAppValue(AppConfig.CACHE_NAME + mark + '_' + key, value)
                        MDLog.i("appconfig", "save appconfig %d: %s=%s", mark, key, value)
                    }
                    // Recomputed on each item from the cache so far; null or anything but true
                    // gives false, and non-numeric text makes toFloat throw.
                    val isOpen: Boolean = AppConfig.getValue(RemoteConfigKey.SCREENSHOT_PUNISHMENT).toBoolean()
                    KV.saveAppValue("screenshot_punishment", isOpen)
                    val defaultIntensity: Float? = AppConfig.getValue(RemoteConfigKey.MAKEUP_DEFAULT_INTENSITY)?.toFloat()
                    val defaultColor: Float? = AppConfig.getValue(RemoteConfigKey.MAKEUP_DEFAULT_COLOR)?.toFloat()
                    KV.saveAppValue("default_makeup_intensity", defaultIntensity)
                    KV.saveAppValue("default_makeup_color", defaultColor)
                } catch (e: Throwable) {
                    MDLog.printErrStackTrace("appconfig", e, "save appconfig error")
                }
            }
            AppConfig.checkVersion()
        }
    }

    override fun onFailure(call: Call<ApiResult<JsonObject>>, t: Throwable) {
        MDLog.printErrStackTrace("appconfig", t)
        AppConfig.fetching = false
    }

}
