package app.moxie.api

import app.api.ApiResult
import com.tellavo.framework.bean.PageListBean
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.usercenter.bean.MakeUpGuideVideoInfo
import com.zenmerex.moxie.usercenter.bean.SettingListInfo
import com.zenmerex.moxie.usercenter.bean.SettingSwitchInfo
import com.zenmerex.moxie.usercenter.bean.UserProfileInfo
import d.b.f_2
import h.b.b
import h.b.c_2
import h.b.d_2
import h.b.m

/**
 * Endpoints for user relations, profiles, settings and notification switches; every call returns
 * an f_2-wrapped ApiResult.
 */
interface MoxieUserApi {

    /**
     * index and count select the page, for example index 0 with count 20 for the first twenty
     * fans.
     */
    @d_2
    @m("/v1/relation/list/fanlist")
    fun getFanList(
        @b("index") index: Int,
        @b("count") count: Int
    ): f_2<ApiResult<PageListBean<UserProfileInfo>>>

    /**
     * remoteid names the user to follow.
     */
    @d_2
    @m("/v1/relation/action/follow")
    fun follow(
        @b("remoteid") remoteId: String
    ): f_2<ApiResult<Any>>

    /**
     * user_id selects whose show comments are listed, paged by index and count.
     */
    @d_2
    @m("/v1/app/user/personShow")
    fun getPersonShow(
        @b("user_id") remoteId: String,
        @b("index") index: Int,
        @b("count") count: Int
    ): f_2<ApiResult<PageListBean<Comment>>>

    /**
     * Takes no parameters.
     */
    @m("/v1/app/setting/page")
    fun getSettingPage(): f_2<ApiResult<SettingListInfo>>

    /**
     * The whole map is sent as fields; both the map and the result may be null.
     */
    @d_2
    @m("/v1/app/notify/changeSwitch")
    fun changeSwitch(@c_2 map: Map<String?, String?>?): f_2<ApiResult<SettingSwitchInfo?>>?

    @m("/v1/app/notify/switch")
    fun getNotifySwitch(): f_2<ApiResult<SettingSwitchInfo?>?>?

    @d_2
    @m("/v1/app/user/profile")
    fun getProfile(
        @b("user_id") remoteId: String
    ): f_2<ApiResult<UserProfileInfo>>

    /**
     * Takes no parameters.
     */
    @m("/v1/app/user/guidevideo")
    fun getGuideVideo(): f_2<ApiResult<MakeUpGuideVideoInfo>>

    /**
     * Same field as follow, so the ids used by the two calls are interchangeable.
     */
    @d_2
    @m("/v1/relation/action/unfollow")
    fun unfollow(
        @b("remoteid") remoteId: String
    ): f_2<ApiResult<Any>>

    /**
     * Takes no paging parameters, unlike the fan list.
     */
    @m("/v1/relation/list/followlist")
    fun getFollowList(): f_2<ApiResult<PageListBean<UserProfileInfo>>>
}
