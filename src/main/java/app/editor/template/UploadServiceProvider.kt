/*
 * Function object used as a lazy initializer, creating the ImageUploadApi client through
 * ApiClient.
 */
package app.editor.template

import app.fusion.api.ImageUploadApi
import app.net.ApiClient
object UploadServiceProvider : () -> ImageUploadApi {

    override fun invoke(): ImageUploadApi {
        return ApiClient.create(ImageUploadApi::class.java)
    }

}
