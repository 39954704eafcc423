package app.login

import app.api.ApiResult
import com.google.gson.JsonElement
import com.zenmerex.moxie.fusion.bean.ImgUploadResult
import d.b.f_2
import h.b.Field
import h.b.FormUrlEncoded
import h.b.Multipart
import h.b.POST
import h.b.Part
import okhttp3.MultipartBody

/**
 * 登录模块所有的接口
 */
interface LoginApi {

    /**
     * Form fields sent after sign-in for the profile step.
     */
    @POST("/v1/app/signin/submitUserInfo")
    @FormUrlEncoded
    fun submitUserInfo(
        @Field("name") name: String,
        @Field("avatar") avatar: String,
        @Field("person_desc") personDes: String
    ): f_2<ApiResult<SubmitUserInfoResult>>

    @POST("/v1/app/signin/sendMsg")
    @FormUrlEncoded
    fun sendSmsCode(
        @Field("phone") phone: String
    ): f_2<ApiResult<JsonElement>>

    @POST("/v1/app/signin/signIn")
    @FormUrlEncoded
    fun signIn(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("signIn_source") signInSource: String
    ): f_2<ApiResult<SignInResult>>

    /**
     * The file and its size are sent as separate multipart parts.
     */
    @Multipart
    @POST("/v1/app/signin/uploadimg")
    fun uploadImage(
        @Part file: MultipartBody.Part,
        @Part size: MultipartBody.Part
    ): f_2<ApiResult<ImgUploadResult>>

    /**
     * A suspend form of the same upload endpoint, for coroutine callers.
     */
    @POST("/v1/app/signin/uploadimg")
    @Multipart
    suspend fun uploadImage(@Part file: MultipartBody.Part, @Part size: MultipartBody.Part): ApiResult<ImgUploadResult>
}
