/*
 * Declares the Retrofit endpoints, all sent as POST, for the notification switch settings and the
 * paged notification list. Reading the switch status is a suspend call. Changing the switch and
 * fetching a page return RxJava Flowables. A page request carries a start index, a count and an
 * optional key returned with the previous page.
 */
package app.notification.api

import app.api.ApiResult
import com.zenmerex.moxie.notification.bean.NotificationContent
import com.zenmerex.moxie.notification.bean.NotificationPage
import com.zenmerex.moxie.notification.bean.NotificationSwitchStatus
import io.reactivex.Flowable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface NotificationApi {

    @POST(PATH_SWITCH)
    suspend fun fetchSwitchStatus(): ApiResult<NotificationSwitchStatus>

    @POST(PATH_CHANGE_SWITCH)
    @FormUrlEncoded
    fun changeSwitch(
            @FieldMap params: Map<String, Int>
    ): Flowable<ApiResult<NotificationSwitchStatus>>

    /**
     * A null indexKey is left out of the form body by Retrofit.
     */
    @POST(PATH_FETCH_PAGE)
    @FormUrlEncoded
    fun fetchPage(
            @Field(INDEX) index: Int,
            @Field(COUNT) count: Int,
            @Field(INDEX_KEY) indexKey: String?
    ): Flowable<ApiResult<NotificationPage<NotificationContent>>>

    companion object {

        private const val PATH_SWITCH = "/v1/app/notify/switch"

        private const val PATH_FETCH_PAGE = "/v1/app/notify/getInfoList"

        private const val PATH_CHANGE_SWITCH = "/v1/app/notify/changeSwitch"


        private const val INDEX = "index"

        private const val COUNT = "count"

        private const val INDEX_KEY = "index_key"

    }

}
