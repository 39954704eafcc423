package app.fusion.task

import app.home.api.HomeApi

import app.net.ApiClient
/**
 * Each call asks ApiClient for a HomeApi instance rather than caching one here.
 */
object ApiProvider : () -> HomeApi {
    override fun invoke(): HomeApi = ApiClient.create(HomeApi::class.java)
}
