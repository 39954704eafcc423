/*
 * Retrofit service that posts the locale code as form field lc and emits the localization payload
 * as an RxJava Observable of ApiResult.
 */
package com.tellavo.restring.api

import app.api.ApiResult
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ConfigService {


    //云控接口
    @POST("/v1/com/config/localization")
    @FormUrlEncoded
    fun checkUpdate(
            @Field("lc") localeCode: String)
            : Observable<ApiResult<LocaleResource>>

}
