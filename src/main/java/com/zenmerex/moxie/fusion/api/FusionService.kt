/*
 * Retrofit declarations for creating makeup, dress and dress action tasks on the server and for
 * fetching their results. Each create call returns a result carrying a task id, and that id is
 * sent as the form field task_id to the matching result call. The makeup task is sent as a
 * multipart body; all other calls use URL-encoded form fields. Every call is emitted as an RxJava
 * Flowable of ApiResult.
 */
package com.zenmerex.moxie.fusion.api

import app.api.ApiResult
import com.zenmerex.moxie.fusion.bean.DressActionFusionTaskResult
import com.zenmerex.moxie.fusion.bean.DressActionTaskCreateResult
import com.zenmerex.moxie.fusion.bean.DressFusionTaskResult
import com.zenmerex.moxie.fusion.bean.FaceFusionTaskResult
import com.zenmerex.moxie.fusion.bean.MakeupTaskCreateResult
import io.reactivex.Flowable
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The fusion task endpoints FusionTaskManager creates and polls its makeup, dress and dress
 * action tasks with.
 */
interface FusionService {

    @POST("/v1/beautify/task/make")
    @Multipart
    fun createMakeupTask(
        @Part match: MultipartBody.Part,
        @Part maps: MultipartBody.Part,
        @Part mSize: MultipartBody.Part,
        @Part ext: MultipartBody.Part,
        @Part uuidDevice: MultipartBody.Part,
        @Part logMap: MultipartBody.Part,
        @Part clipId: MultipartBody.Part?,
        @Part experimental: MultipartBody.Part
    ): Flowable<ApiResult<MakeupTaskCreateResult>>

    @POST("/v1/beautify/task/result")
    @FormUrlEncoded
    fun getMakeupResult(@Field("task_id") taskId: String): Flowable<ApiResult<FaceFusionTaskResult>>

    @POST("/v1/dress/task/create")
    @FormUrlEncoded
    fun createDressTask(
        @Field("photo") photo: String,
        @Field("resource_id") resourceId: String,
        @Field("uuid_device") uuidDevice: String?,
        @Field("logmap") logMap: String,
        @Field("clip_id") clipId: String?,
        @Field("experimental") experimental: String?,
        @Field("headdress") headdress: Int
    ): Flowable<ApiResult<MakeupTaskCreateResult>>

    @POST("/v1/dress/task/result")
    @FormUrlEncoded
    fun checkDressTask(@Field("task_id") taskId: String): Flowable<ApiResult<DressFusionTaskResult>>

    @POST("/v1/dress/task/videoAction")
    @FormUrlEncoded
    fun createDressActionTask(
        @Field("action_id") actionId: String,
        @Field("clip_id") clipId: String,
        @Field("photo_id") photoId: String,
        @Field("pic_res_id") picResId: String,
        @Field("canvas_ratio") canvasRatio: String
    ): Flowable<ApiResult<DressActionTaskCreateResult>>

    @POST("/v1/dress/task/videoActionResult")
    @FormUrlEncoded
    fun checkDressActionTask(@Field("task_id") taskId: String): Flowable<ApiResult<DressActionFusionTaskResult>>
}
