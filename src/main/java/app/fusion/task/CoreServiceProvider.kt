/*
 * Function object that asks ApiClient for a FusionApi each time it is invoked, with one shared
 * instance.
 */
package app.fusion.task

import app.fusion.api.FusionApi
import app.net.ApiClient

class CoreServiceProvider : () -> FusionApi {
    companion object {
        @JvmField
        val INSTANCE = CoreServiceProvider()
    }

    override fun invoke(): FusionApi {
        return ApiClient.create(FusionApi::class.java)
    }
}
