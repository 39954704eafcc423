package app.fusion.task

import app.clip2.ClipApi

import app.net.ApiClient
/**
 * Each call asks ApiClient for a ClipApi implementation.
 */
object ClipApiProvider : () -> ClipApi {
    override fun invoke(): ClipApi = ApiClient.create(ClipApi::class.java)
}
