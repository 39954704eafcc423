/*
 * Declares a Retrofit endpoint that form-posts a page value to the token transfer path and emits
 * the ApiResult-wrapped TransferResult as a Flowable.
 */
package app.transfer.api

import io.reactivex.Flowable
import app.api.ApiResult
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Field

interface TokenApi {

    @FormUrlEncoded
    @POST("/v1/app/token/transfer")
    fun transfer(@Field("page") page: String): Flowable<ApiResult<TransferResult>>
}
