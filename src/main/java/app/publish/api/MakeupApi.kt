package app.publish.api

import app.api.ApiResult
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.publish.bean.LabelConfig
import d.b.f_2
import h.b.Field
import h.b.FormUrlEncoded
import h.b.POST

interface MakeupApi {

    /**
     * Sent form-encoded, so each argument becomes one named form field; the data field carries an
     * already-serialised string.
     */
    @FormUrlEncoded
    @POST("/v1/clip/index/publish")
    fun publishMakeup(
        @Field("preview_img") previewImg: String,
        @Field("ref_id") refId: String,
        @Field("data") data: String
    ) : f_2<ApiResult<Card>>

    /**
     * Takes no parameters; the suspend call returns the result directly instead of a wrapped type.
     */
    @POST("/v1/clip/index/publishLabelConfig")
    suspend fun fetchLabelConfig() : ApiResult<LabelConfig>

}
