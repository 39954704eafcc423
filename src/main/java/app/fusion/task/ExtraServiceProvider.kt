/*
 * Function object that asks ApiClient for a ShareApi each time it is invoked, with one shared
 * instance.
 */
package app.fusion.task

import app.share.ShareApi
import app.net.ApiClient

class ExtraServiceProvider : () -> ShareApi{
    
    companion object {
        @JvmField
        val INSTANCE: ExtraServiceProvider = ExtraServiceProvider()
    }

    override fun invoke(): ShareApi {
        return ApiClient.create(ShareApi::class.java)
    }

}
