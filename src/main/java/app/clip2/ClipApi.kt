package app.clip2

import app.api.ApiResult
import com.tellavo.framework.bean.PageListBean
import com.zenmerex.moxie.clip.bean.ClipStatusRes
import com.zenmerex.moxie.fusion.bean.DressVideoAction
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.fusion.bean.DressVideoActionBriefInfo
import io.reactivex.Flowable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Clip endpoints. The mutating calls return a deferred call handle that the caller subscribes to;
 * the profile and status queries are suspend functions.
 */
interface ClipApi {
    @POST("/v1/clip/index/remove")
    @FormUrlEncoded
    fun removeClip(@Field("clip_id") clipId: String?): Flowable<ApiResult<Any?>>

    /**
     * Collect and uncollect send the same clip_id plus type fields and differ only in path.
     */
    @POST("/v1/clip/action/uncollect")
    @FormUrlEncoded
    fun uncollectClip(
        @Field("clip_id") clipId: String?,
        @Field("type") type: Int
    ): Flowable<ApiResult<Any?>>

    @POST("/v1/clip/action/collect")
    @FormUrlEncoded
    fun collectClip(
        @Field("clip_id") clipId: String?,
        @Field("type") type: Int
    ): Flowable<ApiResult<Any?>>

    @POST("/v1/clip/profile/videoActionList")
    @FormUrlEncoded
    suspend fun getVideoActionList(
        @Field("clip_id") clipId: String?
    ): ApiResult<PageListBean<DressVideoActionBriefInfo?>?>

    @POST("/v1/clip/profile/videoActionDetail")
    @FormUrlEncoded
    suspend fun getVideoActionDetail(
        @Field("action_id") actionId: String?, @Field("clip_id") clipId: String?
    ): ApiResult<DressVideoAction?>

    /**
     * One clip by id, read back as a Card (the user centre re-reads a clip that is still under
     * review before opening it). The path is the clip profile's: no other clip query is named.
     */
    @POST("/v1/clip/index/profile")
    @FormUrlEncoded
    suspend fun queryClip(@Field("clip_id") clipId: String?): ApiResult<Card?>

    @POST("/v1/clip/status/audit")
    @FormUrlEncoded
    suspend fun getClipAuditStatus(
        @Field("clipid") clipId: String?
    ): ApiResult<ClipStatusRes?>
}
