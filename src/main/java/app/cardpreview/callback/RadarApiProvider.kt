package app.cardpreview.callback

import app.clip2.ClipApi

import app.net.ApiClient
/**
 * Supplies a ClipApi instance from ApiClient on each invoke.
 */
object RadarApiProvider: () -> ClipApi {
    operator override fun invoke(): ClipApi {
        return ApiClient.create(ClipApi::class.java)
    }   
}
