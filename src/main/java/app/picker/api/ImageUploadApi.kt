/*
 * Declares Retrofit suspend endpoints that send multipart POSTs and return an ApiResult wrapper.
 * One endpoint uploads an image file together with a source part. The other uploads a video file
 * with an optional animation_area part, which Retrofit leaves out when it is null.
 */
package app.picker.api

import app.api.ApiResult
import com.zenmerex.moxie.common.bean.UploadVideoResult
import com.zenmerex.moxie.fusion.bean.ImgUploadResult
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ImageUploadApi {

    @Multipart
    @POST("/v1/beautify/img/upload")
    suspend fun uploadImage(
        @Part file: MultipartBody.Part,
        @Part source: MultipartBody.Part
    ): ApiResult<ImgUploadResult>

    @Multipart
    @POST("/v1/app/tool/uploadVideo")
    suspend fun uploadVideo(
        @Part file: MultipartBody.Part,
        @Part("animation_area") animationArea: RequestBody?
    ): ApiResult<UploadVideoResult>
}
