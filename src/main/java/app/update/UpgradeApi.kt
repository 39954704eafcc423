/*
 * Retrofit declarations for both upgrade checks: a relative POST returns one update record, and a
 * form-encoded POST to an absolute address returns a paged version list.
 */
package app.update

import app.api.ApiResult
import com.tellavo.framework.bean.PageListBean
import io.reactivex.Flowable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface UpgradeApi {

    @POST("/v1/app/publicbeta/android")
    fun fetchBetaVersion(): Flowable<ApiResult<UpdateInfo>>


    @FormUrlEncoded
    @POST("https://release.example/h5/office/package/listcommon")
    fun fetchProjectPackages(@Field("project_name") projectName: String): Flowable<ApiResult<PageListBean<VersionInfo>>>
}
