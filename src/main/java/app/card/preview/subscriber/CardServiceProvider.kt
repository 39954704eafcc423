package app.card.preview.subscriber

import app.clip2.ClipApi

import app.net.ApiClient
/**
 * Each call asks ApiClient for the ClipApi implementation; the provider itself keeps no instance.
 */
object CardServiceProvider : () -> ClipApi {
    override fun invoke(): ClipApi = ApiClient.create(ClipApi::class.java)
}
