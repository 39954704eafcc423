package app.notification.api

import app.api.ApiResult
import com.zenmerex.moxie.notification.bean.NotificationContent
import com.zenmerex.moxie.notification.bean.NotificationPage
import com.zenmerex.moxie.notification.bean.NotificationSwitchStatus
import d.b.f_2
import h.b.b
import h.b.c_2
import h.b.d_2
import h.b.m

/**
 * Paths are relative and rely on the base URL configured on the service builder.
 */
internal interface NotificationApi {

    @m(PATH_SWITCH)
    suspend fun fetchSwitchStatus(): ApiResult<NotificationSwitchStatus>

    @m(PATH_CHANGE_SWITCH)
    @d_2
    fun changeSwitch(
            @c_2 params: Map<String, Int>
    ): f_2<ApiResult<NotificationSwitchStatus>>

    /**
     * Paging sends an item offset, a page size and the cursor from the previous page's response.
     */
    @m(PATH_FETCH_PAGE)
    @d_2
    fun fetchPage(
            @b(INDEX) index: Int,
            @b(COUNT) count: Int,
            @b(INDEX_KEY) indexKey: String
    ): f_2<ApiResult<NotificationPage<NotificationContent>>>

    companion object {

        // Read-only fetch of the current switch state, as a suspend call rather than a wrapped
        // call.
        private const val PATH_SWITCH = "/v1/app/notify/switch"

        private const val PATH_FETCH_PAGE = "/v1/app/notify/getInfoList"

        private const val PATH_CHANGE_SWITCH = "/v1/app/notify/changeSwitch"


        private const val INDEX = "index"

        private const val COUNT = "count"

        private const val INDEX_KEY = "index_key"

    }

}
