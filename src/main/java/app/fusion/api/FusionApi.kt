/*
 * Declares Retrofit POST endpoints for clip profiles, comment votes, follows, editor lists, dress
 * and action tasks, photo verification and guide info, plus a multipart upload and a multipart
 * check of beautify images. Single and Flowable members are cold: each subscription runs the
 * request and emits one ApiResult or an error. Suspend members run the request when called and
 * either return the decoded body or throw. The interface holds no state, so callers decide the
 * order of calls, such as creating a task before fetching its result.
 */
package app.fusion.api

import com.tellavo.framework.bean.PageListBean
import com.zenmerex.moxie.fusion.bean.ApiEditorCategories
import com.zenmerex.moxie.fusion.bean.BodySegmentMaskRes
import com.zenmerex.moxie.fusion.bean.ClothesSourceSampleList
import com.zenmerex.moxie.fusion.bean.DressActionFusionTaskResult
import com.zenmerex.moxie.fusion.bean.DressActionTaskCreateResult
import com.zenmerex.moxie.fusion.bean.DressFusionTaskResult
import com.zenmerex.moxie.fusion.bean.ImgUploadResult
import com.zenmerex.moxie.fusion.bean.MakeupTaskCreateResult
import com.zenmerex.moxie.fusion.bean.ReportClientActionMakeRes
import com.zenmerex.moxie.fusion.bean.VerifyCheckResult
import com.zenmerex.moxie.fusion.bean.VerifyInfo
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.cardpreview.bean.CardDetail
import app.api.ApiResult
import io.reactivex.Flowable
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import okhttp3.MultipartBody

/**
 * Retrofit endpoints for fusion, dressing and verification. Members returning Flowable are
 * not suspend and return before the request is made; the rest suspend and run the call inline.
 */
interface FusionApi {

    /**
     * Same path and four parts as ImageUploadApi.uploadImage, but returns a Flowable instead
     * of suspending.
     */
    @POST("/v1/beautify/img/upload")
    @Multipart
    fun uploadBeautifyImage(
        @Part image: MultipartBody.Part,
        @Part maskImage: MultipartBody.Part?,
        @Part segmentImage: MultipartBody.Part,
        @Part extraImage: MultipartBody.Part,
    ): Single<ApiResult<ImgUploadResult>>


    /**
     * The caller's logInfo string goes out unchanged under the key logmap, and the result is
     * decoded as CardDetail.
     */
    @POST("/v1/clip/index/profile")
    @FormUrlEncoded
    fun getClipProfile(
        @Field("clip_id") clipId: String,
        @Field("logmap") logInfo: String,
    ): Flowable<ApiResult<CardDetail>>

    /**
     * Both ids are required, and the body is typed ApiResult<Any?>, so callers get the status but
     * no typed data.
     */
    @POST("/v1/clip/comment/vote")
    @FormUrlEncoded
    fun voteComment(
        @Field("clip_id") clipId: String,
        @Field("comment_id") commentId: String
    ) : Flowable<ApiResult<Any?>>

    /**
     * Takes the same two fields as voteComment at a separate path, so the server decides what
     * repeated or unmatched cancels do.
     */
    @POST("/v1/clip/comment/cancelVote")
    @FormUrlEncoded
    fun cancelCommentVote(
        @Field("clip_id") clipId: String,
        @Field("comment_id") commentId: String
    ) : Flowable<ApiResult<Any?>>

    /**
     * The target user's id is sent under the key remoteid; this interface declares no matching
     * unfollow call.
     */
    @POST("/v1/relation/action/follow")
    @FormUrlEncoded
    fun followUser(
        @Field("remoteid") followUserId: String
    ): Flowable<ApiResult<Any?>>

    /**
     * Same fields and CardDetail result as getClipProfile, but sent to the clothes profile path.
     */
    @POST("/v1/clip/profile/clothes")
    @FormUrlEncoded
    fun getClothesProfile(
        @Field("clip_id") clipId: String,
        @Field("logmap") logInfo: String,
    ): Flowable<ApiResult<CardDetail>>


    @POST("/v1/clip/edit/list")
    @FormUrlEncoded
    @Throws(Exception::class)
    suspend fun listEditClips(
        @Field("cate_id") cateId: String,
        @Field("index") index: Int,
        @Field("count") count: Int,
    ): ApiResult<PageListBean<Card>>


    /**
     * All three fields are non-null, so none is ever dropped from the form; type and gender are
     * sent as integers.
     */
    @POST("/v1/clip/edit/categoryv2")
    @FormUrlEncoded
    @Throws(Exception::class)
    suspend fun listEditCategories(
        @Field("type") type: Int,
        @Field("gender") gender: Int,
        @Field("role_type") roleType: String,
    ): ApiResult<ApiEditorCategories>


    /**
     * All three parts are non-null and no extraImage part is sent; a non-2xx reply makes this
     * suspend call throw HttpException instead of returning.
     */
    @POST("/v1/beautify/img/uploadcheck")
    @Multipart
    @Throws(Exception::class)
    suspend fun checkBeautifyImage(
        @Part image: MultipartBody.Part,
        @Part maskImage: MultipartBody.Part,
        @Part segmentImage: MultipartBody.Part,
    ): ApiResult<Any?>


    @POST("/v1/dress/task/create")
    @FormUrlEncoded
    suspend fun createMakeupTask(
        @Field("roleid") roleid: String?,
        @Field("photo") photo: String,
        @Field("resource_id") resourceId: String,
        @Field("uuid_device") uuidDevice: String?,
        @Field("logmap") logMap: String,
        @Field("clip_id") clipId: String?,
        @Field("experimental") experimental: String?,
    ): ApiResult<MakeupTaskCreateResult>

    /**
     * All five fields are required; the parameter canvaRatio is sent under the key canvas_ratio.
     */
    @POST("/v1/dress/task/videoAction")
    @FormUrlEncoded
    suspend fun createDressActionTask(
        @Field("action_id") actionId: String,
        @Field("clip_id") clipId: String,
        @Field("photo_id") photoId: String,
        @Field("pic_res_id") picResId: String,
        @Field("canvas_ratio") canvaRatio: String,
    ): ApiResult<DressActionTaskCreateResult>

    /**
     * The response is decoded straight into ReportClientActionMakeRes with no ApiResult wrapper,
     * so any status must be read from that type.
     */
    @POST("/v1/dress/task/clientVideoAction")
    @FormUrlEncoded
    @Throws(Exception::class)
    suspend fun reportClientAction(
        @Field("action_id") actionId: String,
        @Field("clip_id") clipId: String,
        @Field("photo_id") photoId: String,
    ): ReportClientActionMakeRes


    /**
     * Uses the form key task_id, while the hair and role result calls in this package use taskid.
     */
    @POST("/v1/dress/task/result")
    @FormUrlEncoded
    suspend fun getDressResult(
        @Field("task_id") taskId: String,
    ): ApiResult<DressFusionTaskResult>


    @POST("/v1/dress/task/getPhotoVerifyStatus")
    @FormUrlEncoded
    @Throws(Exception::class)
    suspend fun getPhotoVerifyStatus(
        @Field("resource_id") resourceId: String,
        @Field("photo") photo: String,
    ): ApiResult<VerifyCheckResult>

    /**
     * guid is left out of the form when null, and the data is typed VerifyInfo?, so a successful
     * reply can still carry no info.
     */
    @POST("/v1/app/verify/getVerifyToken")
    @FormUrlEncoded
    @Throws(Exception::class)
    suspend fun getVerifyToken(
        @Field("guid") guid: String?,
    ): ApiResult<VerifyInfo?>


    /**
     * Same task_id key as getDressResult, but the data is decoded as DressActionFusionTaskResult.
     */
    @POST("/v1/dress/task/videoActionResult")
    @FormUrlEncoded
    suspend fun getDressActionResult(
        @Field("task_id") taskId: String,
    ): ApiResult<DressActionFusionTaskResult>


    @POST("/v1/app/instruction/clothes")
    @Throws(Exception::class)
    suspend fun getClothesSamples(): ApiResult<ClothesSourceSampleList>

    /**
     * The parameter named resourceId is sent under the key guid, together with landMark; both are
     * required.
     */
    @FormUrlEncoded
    @POST("/v1/app/tool/submitGuidInfo")
    @Throws(Exception::class)
    suspend fun submitGuideInfo(
        @Field("guid") resourceId: String,
        @Field("landMark") landMark: String,
    ): ApiResult<BodySegmentMaskRes>


    /**
     * Declares no members, so anything reached through FusionApi.Companion comes from extension
     * functions.
     */
    companion object
}
