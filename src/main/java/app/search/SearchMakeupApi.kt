/*
 * Retrofit declarations for the search configuration and a paged makeup search. Both post form
 * fields and return Flowables of ApiResult.
 */
package app.search

import app.api.ApiResult
import com.tellavo.framework.bean.PageListBean
import com.google.gson.JsonObject
import com.zenmerex.moxie.home.bean.NetworkCard
import io.reactivex.Flowable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SearchMakeupApi {

    /**
     * 获取搜索配置
     */
    @FormUrlEncoded
    @POST("/v1/app/search/conf")
    fun getSearchConf(@Field("search_type") type: String): Flowable<ApiResult<JsonObject>>

    /**
     * Paged makeup search by keyword; index and count are sent as form fields, and the reply wraps
     * NetworkCard items in a PageListBean.
     */
    @FormUrlEncoded
    @POST("/v1/app/search/makeup")
    fun searchMakeup(
        @Field("keyword") keyword: String, @Field("index") index: Int,
        @Field("count") count: Int
    ): Flowable<ApiResult<PageListBean<NetworkCard>>>
}
