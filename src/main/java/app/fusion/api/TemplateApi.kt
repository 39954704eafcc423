/*
 * Fetches a PageListBean of ApiTemplate for one integer type; no index or count is sent, so the
 * form has a single field.
 */
package app.fusion.api

import com.tellavo.framework.bean.PageListBean
import com.zenmerex.moxie.fusion.bean.ApiTemplate
import app.api.ApiResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TemplateApi {

    @POST("/v1/template/index/lists")
    @FormUrlEncoded
    @Throws(Exception::class)
    suspend fun listTemplates(
        @Field("type") type: Int,
    ): ApiResult<PageListBean<ApiTemplate>>
}
