/*
 * Function object that creates a HomeApi through ApiClient on each call.
 */
package app.cardpreview.callback

import app.home.api.HomeApi
import app.net.ApiClient
object RadarApiLazy : () -> HomeApi {

    override fun invoke() = ApiClient.create(HomeApi::class.java)
}
