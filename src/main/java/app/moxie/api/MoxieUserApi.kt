/*
 * Retrofit builds the implementation of this interface, and its Flowable return types need an
 * RxJava2 call adapter on the Retrofit instance. Methods marked FormUrlEncoded send their Field
 * and FieldMap arguments as form fields; the four without it send no parameters. Requests are sent
 * only when a caller subscribes.
 */
package app.moxie.api

import app.api.ApiResult
import com.tellavo.framework.bean.PageListBean
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.usercenter.bean.MakeUpGuideVideoInfo
import com.zenmerex.moxie.usercenter.bean.SettingListInfo
import com.zenmerex.moxie.usercenter.bean.SettingSwitchInfo
import com.zenmerex.moxie.usercenter.bean.UserProfileInfo
import io.reactivex.Flowable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Endpoints for user relations, profiles, settings and notification switches; every call returns
 * a Flowable of an ApiResult.
 */
interface MoxieUserApi {

    /**
     * Fans are paged through the index and count form fields.
     */
    @FormUrlEncoded
    @POST("/v1/relation/list/fanlist")
    fun getFanList(
        @Field("index") index: Int,
        @Field("count") count: Int
    ): Flowable<ApiResult<PageListBean<UserProfileInfo>>>

    /**
     * The response body is typed Any, so callers can read only ApiResult's own fields.
     */
    @FormUrlEncoded
    @POST("/v1/relation/action/follow")
    fun follow(
        @Field("remoteid") remoteId: String
    ): Flowable<ApiResult<Any>>

    /**
     * The Kotlin parameter remoteId is sent as user_id, and pages through index and count.
     */
    @FormUrlEncoded
    @POST("/v1/app/user/personShow")
    fun getPersonShow(
        @Field("user_id") remoteId: String,
        @Field("index") index: Int,
        @Field("count") count: Int
    ): Flowable<ApiResult<PageListBean<Comment>>>

    @POST("/v1/app/setting/page")
    fun getSettingPage(): Flowable<ApiResult<SettingListInfo>>

    /**
     * Each map entry becomes one form field, so the caller chooses which switches to send.
     */
    @FormUrlEncoded
    @POST("/v1/app/notify/changeSwitch")
    fun changeSwitch(@FieldMap map: Map<String, String>): Flowable<ApiResult<SettingSwitchInfo>>

    @POST("/v1/app/notify/switch")
    fun getNotifySwitch(): Flowable<ApiResult<SettingSwitchInfo>>

    @FormUrlEncoded
    @POST("/v1/app/user/profile")
    fun getProfile(
        @Field("user_id") remoteId: String
    ): Flowable<ApiResult<UserProfileInfo>>

    @POST("/v1/app/user/guidevideo")
    fun getGuideVideo(): Flowable<ApiResult<MakeUpGuideVideoInfo>>

    /**
     * Takes the same remoteid field as follow.
     */
    @FormUrlEncoded
    @POST("/v1/relation/action/unfollow")
    fun unfollow(
        @Field("remoteid") remoteId: String
    ): Flowable<ApiResult<Any>>

    /**
     * Unlike the fan list, this request carries no index or count fields.
     */
    @POST("/v1/relation/list/followlist")
    fun getFollowList(): Flowable<ApiResult<PageListBean<UserProfileInfo>>>
}
