package app.search

import app.api.ApiResult
import com.google.gson.JsonObject
import com.zenmerex.moxie.home.bean.Category
import com.zenmerex.moxie.search.bean.SearchResultInfo
import d.b.f_2
import h.b.b
import h.b.c_2
import h.b.d_2
import h.b.m

interface SearchService {

    //获取分类
    @m("/v1/app/search/category")
    fun getCategories(): f_2<ApiResult<List<Category>>>

    /**
     * params carries any extra query terms. index and count pick which page of SearchResultInfo
     * comes back.
     */
    @d_2
    @m("/v1/app/search/query")
    fun searchQuery(
        @c_2 params: Map<String, String>,
        @b("index") index: Int,
        @b("count") count: Int): f_2<ApiResult<SearchResultInfo>>

    @m(" /v1/app/search/cloth")
    fun searchCloth(): f_2<ApiResult<JsonObject>>

}
