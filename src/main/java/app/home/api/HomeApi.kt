/*
 * Declares the Retrofit service for the home, clip, role-preview and logging screens. Every call
 * is a POST whose reply is an ApiResult wrapped in an RxJava Flowable, so nothing is sent until a
 * caller subscribes. Most calls are form-encoded; list calls page with index, and some also send
 * count. Some methods share a path and differ only in the fields sent or the type the reply is
 * decoded into. The role-preview calls are grouped together: createRoleTask sends a guid and
 * returns a RoleCreateTask, and getRoleResult is keyed by a taskid field.
 */
package app.home.api

import app.api.ApiResult
import com.tellavo.framework.bean.PageListBean
import com.google.gson.JsonObject
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.CardPageListBean
import com.zenmerex.moxie.home.bean.Category
import com.zenmerex.moxie.home.bean.ClipNewSoonListBean
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.home.cardpreview.bean.CardShow
import com.zenmerex.moxie.home.cardpreview.bean.DressHome
import com.zenmerex.moxie.home.cardpreview.bean.RoleConfig
import com.zenmerex.moxie.home.cardpreview.bean.RoleCreateTask
import com.zenmerex.moxie.home.cardpreview.bean.RoleResult
import com.zenmerex.moxie.home.cardpreview.bean.UploadUserRes
import io.reactivex.Flowable
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface HomeApi {

    @POST("/v1/beautify/index/category")
    fun getBeautifyCategories(): Flowable<ApiResult<List<Category>>>

    @POST("/v1/com/log/meta")
    @FormUrlEncoded
    fun reportMetaLog(@Field("logs") logs: String?): Flowable<ApiResult<Any>>

    /**
     * Same form as reportMetaLog but on the client log path; the reply body is not typed.
     */
    @POST("/v1/com/log/client")
    @FormUrlEncoded
    fun reportClientLog(@Field("logs") logs: String?): Flowable<ApiResult<Any>>

    @POST("/v1/role/previewv2/create")
    @FormUrlEncoded
    fun createRoleTask(@Field("guid") guid: String?): Flowable<ApiResult<RoleCreateTask>>

    @POST("/v1/role/previewv2/config")
    fun getPreviewConfig(): Flowable<ApiResult<RoleConfig>>

    @POST("/v1/role/upload/index")
    @Multipart
    fun uploadUserImages(
        @Part guid1: MultipartBody.Part?,
        @Part guid2: MultipartBody.Part?
    ): Flowable<ApiResult<UploadUserRes>>

    @POST("/v1/role/previewv2/result")
    @FormUrlEncoded
    fun getRoleResult(@Field("taskid") taskId: String?): Flowable<ApiResult<RoleResult>>

    /**
     * Pages through the cards of one category: index is the position to start from and count is
     * the page size.
     */
    @POST("/v1/beautify/index/cards")
    @FormUrlEncoded
    fun getCards(@Field("cate_id") cateId: String?, @Field("index") index: Int, @Field("count") count: Int): Flowable<ApiResult<PageListBean<Card>>>

    /**
     * Shares its path with saveRoleProfileWithGuid. This variant sends only gender, hair, body and
     * face.
     */
    @POST("/v1/role/profile/save")
    @FormUrlEncoded
    fun saveRoleProfile(
        @Field(value = "gender") gendr: Int, @Field(value = "hair") hair: String,
        @Field(value = "body") body: String, @Field(value = "face") face: String
    ): Flowable<ApiResult<ApiRoleProfile>>

    /**
     * Adds guid and featureid to the same profile-save form.
     */
    @POST("/v1/role/profile/save")
    @FormUrlEncoded
    fun saveRoleProfileWithGuid(
        @Field(value = "gender") gendr: Int, @Field(value = "guid") guid: String, @Field(value = "featureid") featureId: String,
        @Field(value = "hair") hair: String, @Field(value = "body") body: String, @Field(value = "face") face: String
    ): Flowable<ApiResult<ApiRoleProfile>>

    /**
     * Sends the same path and fields as getHotShowPage, so both produce identical requests.
     */
    @POST("/v1/clip/index/getHotShow")
    @FormUrlEncoded
    fun getHotShow(@Field("index") index: Int, @Field("clip_id") clipId: String?): Flowable<ApiResult<PageListBean<Comment>>>

    @POST("/v1/clip/index/getLastShow")
    @FormUrlEncoded
    fun getLastShow(@Field("index") index: Int, @Field("clip_id") clipId: String?): Flowable<ApiResult<PageListBean<Comment>>>

    /**
     * Of the three clip comment lists, only this one sends a count field. getHotShow and
     * getLastShow send index alone.
     */
    @POST("/v1/clip/index/commentList")
    @FormUrlEncoded
    fun getCommentList(
        @Field("index") index: Int,
        @Field("clip_id") clipId: String?,
        @Field("count") count: Int
    ): Flowable<ApiResult<PageListBean<Comment>>>

    /**
     * Loads the replies under one comment_id within a clip, paged by index.
     */
    @POST("/v1/clip/comment/getsecondComment")
    @FormUrlEncoded
    fun getSecondComments(@Field("index") index: Int, @Field("clip_id") clipId: String?, @Field("comment_id") commentId: String): Flowable<ApiResult<PageListBean<Comment>>>

    @POST("/v1/clip/comment/showDetail")
    @FormUrlEncoded
    fun getCommentDetail(@Field("comment_id") commentId: String?): Flowable<ApiResult<Comment>>

    /**
     * Posts to the same showDetail path as getCommentDetail but decodes the reply as a CardShow
     * instead of a Comment.
     */
    @POST("/v1/clip/comment/showDetail")
    @FormUrlEncoded
    fun getCardShow(@Field("comment_id") showId: String): Flowable<ApiResult<CardShow>>

    @POST("/v1/clip/clothes/newClip")
    @FormUrlEncoded
    fun getNewClipSoon(@Field("index") index: Int, @Field("count") count: Int): Flowable<ApiResult<ClipNewSoonListBean>>

    /**
     * Items come back as raw JsonObject, so each caller must parse the fields it needs.
     */
    @POST("/v1/clip/index/guessClipsV2")
    @FormUrlEncoded
    fun guessClips(@Field("index") index: Int, @Field("clipid") clipId: String, @Field("labelid") labelId: String): Flowable<ApiResult<PageListBean<JsonObject>>>

    @POST("/v1/clip/index/getHotShow")
    @FormUrlEncoded
    fun getHotShowPage(@Field("index") index: Int, @Field("clip_id") clipId: String?): Flowable<ApiResult<PageListBean<Comment>>>

    /**
     * Uses the createShow path without is_video and source, so the server sees those fields as
     * absent.
     */
    @POST("/v1/clip/comment/createShow")
    @FormUrlEncoded
    fun createShowSimple(
        @Field("clip_id") clipId: String, @Field("detail") detail: String, @Field("guid") guid: String
    ): Flowable<ApiResult<Comment>>

    /**
     * A null source is dropped from the form rather than sent as an empty value.
     */
    @POST("/v1/clip/comment/createShow")
    @FormUrlEncoded
    fun createShow(
        @Field("clip_id") clipId: String, @Field("detail") detail: String, @Field("guid") guid: String,
        @Field("is_video") isVideo: Int, @Field("source") source: String?
    ): Flowable<ApiResult<Comment>>

    /**
     * re_comment_id names the comment that this one answers within the clip.
     */
    @POST("/v1/clip/comment/createComment")
    @FormUrlEncoded
    fun createComment(
        @Field("clip_id") clipId: String?, @Field("re_comment_id") reCommentId: String,
        @Field("detail") detail: String
    ): Flowable<ApiResult<Comment>>

    @POST("/v1/com/log/look")
    @FormUrlEncoded
    fun logLook(@Field("clipid") clipId: String, @Field("labelid") labelId: String?): Flowable<ApiResult<Any>>

    @POST("/v1/dress/index/home")
    fun getDressHome(): Flowable<ApiResult<DressHome>>

    @POST
    @FormUrlEncoded
    fun getPageByUrl(@Url url: String?, @FieldMap params: Map<String, String>?, @Field("index") index: Int, @Field("count") count: Int): Flowable<ApiResult<CardPageListBean>>
}
