package app.clip2

import app.api.ApiResult
import com.tellavo.framework.bean.PageListBean
import com.zenmerex.moxie.clip.bean.ClipStatusRes
import com.zenmerex.moxie.fusion.bean.DressVideoAction
import com.zenmerex.moxie.fusion.bean.DressVideoActionBriefInfo
import d.b.f_2
import h.b.b
import h.b.d_2
import h.b.m

/**
 * Clip endpoints. The mutating calls return a deferred call handle that the caller subscribes to;
 * the profile and status queries are suspend functions.
 */
interface ClipApi {
    @m("/v1/clip/index/remove")
    @d_2
    fun removeClip(@b("clip_id") clipId: String?): f_2<ApiResult<Any?>>

    /**
     * Collect and uncollect send the same clip_id plus type fields and differ only in path.
     */
    @m("/v1/clip/action/uncollect")
    @d_2
    fun uncollectClip(
        @b("clip_id") clipId: String?,
        @b("type") type: Int
    ): f_2<ApiResult<Any?>>

    @m("/v1/clip/action/collect")
    @d_2
    fun collectClip(
        @b("clip_id") clipId: String?,
        @b("type") type: Int
    ): f_2<ApiResult<Any?>>

    @m("/v1/clip/profile/videoActionList")
    @d_2
    suspend fun getVideoActionList(
        @b("clip_id") clipId: String?
    ): ApiResult<PageListBean<DressVideoActionBriefInfo?>?>

    @m("/v1/clip/profile/videoActionDetail")
    @d_2
    suspend fun getVideoActionDetail(
        @b("action_id") actionId: String?, @b("clip_id") clipId: String?
    ): ApiResult<DressVideoAction?>

    @m("/v1/clip/status/audit")
    @d_2
    suspend fun getClipAuditStatus(
        @b("clipid") clipId: String?
    ): ApiResult<ClipStatusRes?>
}
