package app.config.api

import app.api.ApiResult
import com.google.gson.JsonObject
import h.Call
import h.b.b
import h.b.d_2
import h.b.m

interface ConfigApi {

    /**
     * Sends marks as the comma-separated list built by fetchConfig.
     */
    @d_2
    @m("/v1/com/config/get")
    fun getConfig(@b("marks") marks: String): Call<ApiResult<JsonObject>>

}
