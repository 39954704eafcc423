/*
 * Declares the Retrofit endpoints for share codes, share records, share configuration and share
 * alerts. All of them post form-encoded fields.
 */
package app.share

import app.api.ApiResult
import com.google.gson.JsonElement
import com.zenmerex.moxie.share.bean.ShareAlterInfo
import com.zenmerex.moxie.share.bean.ShareConfigInfo
import io.reactivex.Flowable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ShareApi {

    @POST("/v1/app/share/clip")
    @FormUrlEncoded
    fun clipShare(@Field("code") code : String) : Flowable<ApiResult<JsonElement>>

    @POST("/v1/app/share/record")
    @FormUrlEncoded
    fun recordShare(@Field("page_source") pageSource : String, @Field("clipid") code : String) : Flowable<ApiResult<JsonElement>>

    @POST("/v1/app/share/config")
    @FormUrlEncoded
    fun fetchShareConfig(@FieldMap params : Map<String, String>) : Flowable<ApiResult<ShareConfigInfo>>

    /**
     * The same alert endpoint is declared twice: as a suspend function taking one source field,
     * and as a Flowable taking any field map.
     */
    @POST("/v1/app/share/alert")
    @FormUrlEncoded
    suspend fun fetchShareAlert(@Field("source") source : String) : ApiResult<ShareAlterInfo>

    @POST("/v1/app/share/alert")
    @FormUrlEncoded
    fun fetchShareAlertInfo(@FieldMap params: Map<String, String>) : Flowable<ApiResult<ShareAlterInfo>>
}
