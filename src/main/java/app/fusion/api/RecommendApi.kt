/*
 * Requests one page of recommended cards by index and count. gender is left out of the form when
 * null, while role_type and source are always sent.
 */
package app.fusion.api

import com.tellavo.framework.bean.PageListBean
import com.zenmerex.moxie.home.bean.Card
import app.api.ApiResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RecommendApi {

    @POST("/v1/dress/index/recommend")
    @FormUrlEncoded
    suspend fun recommend(
        @Field("index") index: Int,
        @Field("count") count: Int,
        @Field("role_type") roleType: String,
        @Field("gender") gender: Int?,
        @Field("source") source: String,
    ): ApiResult<PageListBean<Card>>

}
