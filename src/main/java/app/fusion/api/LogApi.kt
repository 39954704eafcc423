package app.fusion.api

import app.api.ApiResult
import io.reactivex.Flowable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Sends one log string as a form field and returns a Flowable that does not suspend.
 */
interface LogApi {

    @POST("/v1/com/log/trace")
    @FormUrlEncoded
    fun trace(
        @Field("log") log: String
    ): Flowable<ApiResult<Any?>>

}
