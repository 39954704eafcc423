/*
 * Declares suspend Retrofit POST calls for role dressing. They list categories, cloth cards, saved
 * profiles, actions and collected clips, upload a role photo, create a dress task and fetch its
 * result, and delete or update a profile. Lists that take index and count return PageListBean; the
 * others return PageLessListBean.
 */
package app.fusion.api

import com.tellavo.framework.bean.PageLessListBean
import com.tellavo.framework.bean.PageListBean
import com.zenmerex.moxie.fusion.bean.ApiEditorCategory
import com.zenmerex.moxie.fusion.bean.ApiRoleAction
import com.zenmerex.moxie.fusion.bean.ApiRoleDressResult
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile
import com.zenmerex.moxie.fusion.bean.RoleDressTaskCreateResult
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.cardpreview.bean.UploadUserRes
import app.api.ApiResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import okhttp3.MultipartBody

interface RoleApi {

    // 获取AI形象配置（构造虚拟人，AI 数字人）
    @POST("/v1/role/list/category")
    suspend fun listRoleCategories(): ApiResult<PageLessListBean<ApiEditorCategory>>

    // 获取AI形象衣服分类分类列表（挑选衣服配置）
    @POST("/v1/role/list/cloth")
    @FormUrlEncoded
    suspend fun listClothCards(
        @Field("cate_id") cateId: String,
        @Field("index") index: Int,
        @Field("count") count: Int,
    ): ApiResult<PageListBean<Card>>


    // 获取已保存AI形象列表（穿搭我的形象）
    @POST("/v1/role/profile/lists")
    @FormUrlEncoded
    suspend fun listRoleProfiles(
        @Field("role_type") roleType: String,
    ): ApiResult<PageLessListBean<ApiRoleProfile>>


    /**
     * The form key is clipid without an underscore, unlike the clip_id key used in FusionApi.
     */
    @POST("/v1/role/list/action")
    @FormUrlEncoded
    suspend fun listRoleActions(
        @Field("clipid") clipId: String,
    ): ApiResult<PageLessListBean<ApiRoleAction>>


    /**
     * maskImage is required here, while segmentImage and extraImage may be null and are then left
     * out of the multipart body.
     */
    @POST("/v1/role/upload/index")
    @Multipart
    suspend fun uploadRolePhoto(
        @Part image: MultipartBody.Part,
        @Part maskImage: MultipartBody.Part,
        @Part segmentImage: MultipartBody.Part?,
        @Part extraImage: MultipartBody.Part?,
    ): ApiResult<UploadUserRes>

    /**
     * 创建任务参数	role/task/create
     */
    @POST("/v1/role/task/create")
    @FormUrlEncoded
    suspend fun createRoleDressTask(
        @Field("roleid") roleId: String?,
        @Field("clipid") clipId: String?,
        @Field("actionid") actionId: String,
        @Field("backgroundid") backgroundId: String
    ): ApiResult<RoleDressTaskCreateResult>

    @POST("/v1/role/profile/del")
    @FormUrlEncoded
    suspend fun deleteRoleProfile(
        @Field("roleid") roleId: String
    ): ApiResult<Any?>

    /**
     * Sends only roleid, the same single field as deleteRoleProfile, so the request names a
     * profile but carries no new values for it.
     */
    @POST("/v1/role/profile/update")
    @FormUrlEncoded
    suspend fun updateRoleProfile(
        @Field("roleid") roleId: String
    ): ApiResult<Any?>

    /**
     * Uses the key taskid, as HairApi does, rather than the task_id used by the dress result
     * calls.
     */
    @POST("/v1/role/task/result")
    @FormUrlEncoded
    suspend fun getRoleDressResult(
        @Field("taskid") taskId: String
    ): ApiResult<ApiRoleDressResult>

    /**
     * Paged like listClothCards with an added integer type, though its path sits under /v1/clip.
     */
    @POST("/v1/clip/collect/list")
    @FormUrlEncoded
    suspend fun listCollectedClips(
        @Field("index") index: Int,
        @Field("count") count: Int,
        @Field("type") type: Int
    ): ApiResult<PageListBean<Card>>
}
