package app.fusion.task

import app.fusion.api.HairApi

import app.net.ApiClient
object EditorServiceSupplier : () -> HairApi {
    override fun invoke(): HairApi {
        // Returns whatever ApiClient.create gives for HairApi.
        return ApiClient.create(HairApi::class.java)
    }
}
