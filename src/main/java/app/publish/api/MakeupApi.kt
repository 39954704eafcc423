/*
 * Retrofit endpoints for publishing a makeup clip and for fetching the labels offered when
 * publishing.
 */
package app.publish.api

import app.api.ApiResult
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.publish.bean.LabelConfig
import io.reactivex.Flowable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MakeupApi {

    /**
     * Sent as form fields; the response comes back as an RxJava Flowable carrying a Card.
     */
    @FormUrlEncoded
    @POST("/v1/clip/index/publish")
    fun publishMakeup(
        @Field("preview_img") previewImg: String,
        @Field("ref_id") refId: String,
        @Field("data") data: String
    ) : Flowable<ApiResult<Card>>

    /**
     * A suspend call with no request body.
     */
    @POST("/v1/clip/index/publishLabelConfig")
    suspend fun fetchLabelConfig() : ApiResult<LabelConfig>

}
