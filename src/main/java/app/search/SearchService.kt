package app.search

import app.api.ApiResult
import com.google.gson.JsonObject
import com.zenmerex.moxie.home.bean.Category
import com.zenmerex.moxie.search.bean.SearchResultInfo
import io.reactivex.Flowable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SearchService {

    //获取分类
    @POST("/v1/app/search/category")
    fun getCategories(): Flowable<ApiResult<List<Category>>>

    /**
     * params carries any extra query terms. index and count pick which page of SearchResultInfo
     * comes back.
     */
    @FormUrlEncoded
    @POST("/v1/app/search/query")
    fun searchQuery(
        @FieldMap params: Map<String, String>,
        @Field("index") index: Int,
        @Field("count") count: Int): Flowable<ApiResult<SearchResultInfo>>

    @POST("/v1/app/search/cloth")
    fun searchCloth(): Flowable<ApiResult<JsonObject>>

    /**
     * Paged clip search; params holds the keyword and the category (cate_id, cate_name) of the
     * result tab. The first page also carries the matching users and their total.
     */
    @FormUrlEncoded
    @POST("/v1/app/search/clips")
    fun clips(
        @FieldMap params: Map<String, String>,
        @Field("index") index: Int,
        @Field("count") count: Int): Flowable<ApiResult<SearchResultInfo>>

}
