package app.fusion.api

import com.zenmerex.moxie.fusion.bean.ImgUploadResult
import app.api.ApiResult
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import okhttp3.MultipartBody

/**
 * Suspending counterpart of FusionApi.uploadBeautifyImage: same path and four parts; the second and
 * third may be null, and Retrofit then leaves them out.
 */
interface ImageUploadApi {

    @POST("/v1/beautify/img/upload")
    @Multipart
    suspend fun uploadImage(
        @Part image: MultipartBody.Part,
        @Part maskImage: MultipartBody.Part?,
        @Part segmentImage: MultipartBody.Part?,
        @Part extraImage: MultipartBody.Part,
    ): ApiResult<ImgUploadResult>

}
