package app.fusion.task

import app.clip2.ClipApi

import app.net.ApiClient
object AiServiceProvider : () -> ClipApi {

    override fun invoke(): ClipApi {
        // Creates the ClipApi through ApiClient on every call rather than holding one.
        return ApiClient.create(ClipApi::class.java)
    }
}
