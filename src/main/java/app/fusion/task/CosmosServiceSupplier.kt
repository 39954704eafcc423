package app.fusion.task

import app.clip2.ClipApi

import app.net.ApiClient
internal object CosmosServiceSupplier : () -> ClipApi {
    override fun invoke(): ClipApi {
        // Returns whatever ApiClient.create gives for ClipApi.
        return ApiClient.create(ClipApi::class.java)
    }
}
