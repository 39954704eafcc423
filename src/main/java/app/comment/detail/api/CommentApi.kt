/*
 * Declares the Retrofit endpoints for comments on a clip, all as form-encoded POSTs. They cover
 * paged loading of top-level and second-level comments by an index field, deletion by comment id,
 * and creation.
 */
package app.comment.detail.api

import app.api.ApiResult
import com.tellavo.framework.bean.PageListBean
import com.zenmerex.moxie.home.bean.Comment
import io.reactivex.Flowable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CommentApi {
    @FormUrlEncoded
    @POST("/v1/clip/comment/getComment")
    fun getComments(@Field("index") index: Int,
                    @Field("clip_id") clipId: String): Flowable<ApiResult<PageListBean<Comment>>>

    @FormUrlEncoded
    @POST("/v1/clip/comment/getsecondComment")
    fun getSubComments(@Field("index") index: Int,
                       @Field("clip_id") clipId: String,
                       @Field("comment_id") commentId: String): Flowable<ApiResult<PageListBean<Comment>>>

    @FormUrlEncoded
    @POST("/v1/clip/comment/delComment")
    fun deleteComment(@Field("comment_id") commentId: String): Flowable<ApiResult<Any>>

    /**
     * All three create calls post to one endpoint. The sub-comment variants add the re_comment_id
     * field, which plain createComment leaves out.
     */
    @FormUrlEncoded
    @POST("/v1/clip/comment/createComment")
    fun createComment(@Field("clip_id") clipId: String,
                      @Field("detail") detail: String): Flowable<ApiResult<Comment>>

    @FormUrlEncoded
    @POST("/v1/clip/comment/createComment")
    fun createSubComment(@Field("clip_id") clipId: String,
                         @Field("detail") detail: String,
                         @Field("re_comment_id") reCommentId: String): Flowable<ApiResult<Comment>>

    /**
     * Sends the same request as createSubComment, but as a suspend function that returns the
     * ApiResult directly instead of a Flowable, so it must be called from a coroutine.
     */
    @FormUrlEncoded
    @POST("/v1/clip/comment/createComment")
    suspend fun createSubCommentSuspend(@Field("clip_id") clipId: String,
                                @Field("detail") detail: String,
                                @Field("re_comment_id") reCommentId: String): ApiResult<Comment>
}
