/*
 * Retrofit declarations for sign-in, SMS code, profile submission and image upload; each is a POST
 * whose payload is wrapped in ApiResult, and all but the suspend upload return an RxJava Flowable.
 */
package app.login

import app.api.ApiResult
import com.google.gson.JsonElement
import com.zenmerex.moxie.fusion.bean.ImgUploadResult
import io.reactivex.Flowable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import okhttp3.MultipartBody

/**
 * 登录模块所有的接口
 */
interface LoginApi {

    @POST("/v1/app/signin/submitUserInfo")
    @FormUrlEncoded
    fun submitUserInfo(
        @Field("name") name: String,
        @Field("avatar") avatar: String,
        @Field("person_desc") personDes: String
    ): Flowable<ApiResult<SubmitUserInfoResult>>

    /**
     * The body is an untyped JsonElement; CodeSentSubscriber only reacts to success and never
     * reads it.
     */
    @POST("/v1/app/signin/sendMsg")
    @FormUrlEncoded
    fun sendSmsCode(
        @Field("phone") phone: String
    ): Flowable<ApiResult<JsonElement>>

    @POST("/v1/app/signin/signIn")
    @FormUrlEncoded
    fun signIn(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("signIn_source") signInSource: String
    ): Flowable<ApiResult<SignInResult>>

    /**
     * The file and its size travel as separate multipart parts to the same upload path.
     */
    @Multipart
    @POST("/v1/app/signin/uploadimg")
    fun uploadImage(
        @Part file: MultipartBody.Part,
        @Part size: MultipartBody.Part
    ): Flowable<ApiResult<ImgUploadResult>>

    /**
     * Coroutine variant of the upload above: it returns the result directly, and a null size part
     * is left out of the request by Retrofit.
     */
    @POST("/v1/app/signin/uploadimg")
    @Multipart
    suspend fun uploadImage(@Part file: MultipartBody.Part, @Part size: MultipartBody.Part?): ApiResult<ImgUploadResult>
}
