package app.fusion.task

import app.clip2.ClipApi

import com.galravan.radar.core.api.ApiRequests

import app.net.ApiClient
object AiServiceProvider : () -> ClipApi {

    override fun invoke(): ClipApi {
        // Looks up the ClipApi implementation through a_2 on every call rather than holding one.
        return ApiClient.create(ClipApi::class.java)
    }
}
