package app.h5.presenter

import app.transfer.api.TokenApi
import app.net.ApiClient
/**
 * Function object that asks ApiClient for a TokenApi service on each call.
 */
object ApiServiceProvider : () -> TokenApi {

    override fun invoke(): TokenApi =
        ApiClient.create(TokenApi::class.java)
}
