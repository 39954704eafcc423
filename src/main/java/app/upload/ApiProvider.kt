package app.upload

import app.picker.api.ImageUploadApi
import com.galravan.radar.core.api.ApiRequests

import app.net.ApiClient
/**
 * Function object for lazy; creates the upload API through a_2.a.
 */
object ApiProvider : () -> ImageUploadApi {
    override fun invoke(): ImageUploadApi =
        ApiClient.create(ImageUploadApi::class.java)

}
