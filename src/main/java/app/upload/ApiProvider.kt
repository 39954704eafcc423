package app.upload

import app.picker.api.ImageUploadApi
import com.galravan.radar.core.api.a_2

/**
 * Function object for lazy; creates the upload API through a_2.a.
 */
object ApiProvider : () -> ImageUploadApi {
    override fun invoke(): ImageUploadApi =
        a_2.a(ImageUploadApi::class.java)

}
