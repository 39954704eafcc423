/*
 * Retrofit interface that posts the comma-joined marks as a form field and returns config JSON.
 */
package app.config.api

import app.api.ApiResult
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ConfigApi {

    @FormUrlEncoded
    @POST("/v1/com/config/get")
    fun getConfig(@Field("marks") marks: String): Call<ApiResult<JsonObject>>

}
