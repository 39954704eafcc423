/*
 * Declares suspend Retrofit POST calls that fetch the hair configuration, create a hair task from
 * a user photo and fetch a task's result.
 */
package app.fusion.api

import com.zenmerex.moxie.fusion.bean.ApiHairConfig
import com.zenmerex.moxie.fusion.bean.ApiHairResult
import com.zenmerex.moxie.fusion.bean.HairTaskCreateResult
import app.api.ApiResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface HairApi {


    @POST("/v1/hair/index/config")
    suspend fun getHairConfig(): ApiResult<ApiHairConfig>
    /**
     * Retrofit omits hair_style_id or hair_color_id from the form when either is null; user_photo
     * is always sent.
     */
    @POST("/v1/hair/task/create")
    @FormUrlEncoded
    suspend fun createHairTask(
        @Field("user_photo") userPhoto: String,
        @Field("hair_style_id") hairStyleId: String?,
        @Field("hair_color_id") hairColorId: String?
    ): ApiResult<HairTaskCreateResult>

    @POST("/v1/hair/task/result")
    @FormUrlEncoded
    suspend fun getHairResult(
        @Field("taskid") taskId: String
    ): ApiResult<ApiHairResult>

}
