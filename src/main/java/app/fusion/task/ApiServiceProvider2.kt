package app.fusion.task

import app.clip2.ClipApi

import app.net.ApiClient
class ApiServiceProvider2 : () -> ClipApi {
    override fun invoke(): ClipApi {
        // Each invocation obtains a ClipApi from ApiClient.create; no instance is kept.
        return ApiClient.create(ClipApi::class.java)
    }
}
