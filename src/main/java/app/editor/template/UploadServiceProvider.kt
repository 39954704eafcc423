package app.editor.template

import app.fusion.config.service.ImageUploadApi
import com.galravan.radar.core.api.a_2

/**
 * A function object, so it can be passed directly to lazy().
 */
object UploadServiceProvider : () -> ImageUploadApi {

    override fun invoke(): ImageUploadApi {
        return a_2.a(ImageUploadApi::class.java)
    }

}
