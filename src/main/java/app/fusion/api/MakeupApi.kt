/*
 * Declares suspend Retrofit calls that fetch makeup editor data, create a task from a photo plus
 * eight per-feature multipart parts, and fetch a task result by task_id.
 */
package app.fusion.api

import com.zenmerex.moxie.fusion.bean.MakeupEditorApiBean
import com.zenmerex.moxie.fusion.bean.MakeupTaskCheckResult
import com.zenmerex.moxie.fusion.bean.MakeupTaskCreateResult
import app.api.ApiResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import okhttp3.MultipartBody

interface MakeupApi {

    @POST("/v1/beautify/index/edit")
    suspend fun getMakeupEditor(): ApiResult<MakeupEditorApiBean>

    /**
     * This path and the result path have no leading slash, so Retrofit resolves them against the
     * base URL's path, while getMakeupEditor's leading slash resolves against the host root.
     */
    @POST("v1/beautify/task/make")
    @Multipart
    suspend fun createMakeup(
        @Part photo: MultipartBody.Part,
        @Part lip: MultipartBody.Part,
        @Part eyeBrow: MultipartBody.Part,
        @Part eyeShadow: MultipartBody.Part,
        @Part eyeLashes: MultipartBody.Part,
        @Part blush: MultipartBody.Part,
        @Part eyeLiner: MultipartBody.Part,
        @Part nose: MultipartBody.Part,
        @Part lightDot: MultipartBody.Part
    ): ApiResult<MakeupTaskCreateResult>


    @FormUrlEncoded
    @POST("v1/beautify/task/result")
    suspend fun getMakeupResult(
        @Field("task_id") taskId: String
    ): ApiResult<MakeupTaskCheckResult>
}
