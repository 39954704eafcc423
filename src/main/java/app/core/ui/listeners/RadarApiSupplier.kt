package app.core.ui.listeners

import app.clip2.ClipApi

import app.net.ApiClient
object RadarApiSupplier : () -> ClipApi {

    /**
     * Each call creates a new ClipApi instance through ApiClient.
     */
    override fun invoke(): ClipApi {
        return ApiClient.create(ClipApi::class.java)
    }
}
