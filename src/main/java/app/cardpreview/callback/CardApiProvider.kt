package app.cardpreview.callback

import app.clip2.ClipApi

import app.net.ApiClient
/**
 * Each call returns the ClipApi obtained from ApiClient.create.
 */
object CardApiProvider : () -> ClipApi {
    override fun invoke(): ClipApi {
        return ApiClient.create(ClipApi::class.java)
    }
}
