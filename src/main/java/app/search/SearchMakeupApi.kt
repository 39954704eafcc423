package app.search

import app.api.ApiResult
import com.tellavo.framework.bean.PageListBean
import com.google.gson.JsonObject
import com.zenmerex.moxie.home.bean.NetworkCard
import d.b.f_2
import h.b.b
import h.b.d_2
import h.b.m

interface SearchMakeupApi {

    /**
     * 获取搜索配置
     */
    @d_2
    @m("/v1/app/search/conf")
    fun getSearchConf(@b("search_type") type: String): f_2<ApiResult<JsonObject>>

    /**
     * Paged makeup search by keyword. index and count pick the page, and results come back as
     * NetworkCard items.
     */
    @d_2
    @m("/v1/app/search/makeup")
    fun searchMakeup(
        @b("keyword") keyword: String, @b("index") index: Int,
        @b("count") count: Int
    ): f_2<ApiResult<PageListBean<NetworkCard>>>
}
