package app.upload

import app.picker.api.ImageUploadApi

import app.net.ApiClient
/**
 * Function object for lazy; creates the upload API through ApiClient.create.
 */
object ApiProvider : () -> ImageUploadApi {
    override fun invoke(): ImageUploadApi =
        ApiClient.create(ImageUploadApi::class.java)

}
