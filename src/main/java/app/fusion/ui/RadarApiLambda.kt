/*
 * Builds a new ClipApi through ApiClient on every call, while INSTANCE shares one stateless
 * function object.
 */
package app.fusion.ui

import app.clip2.ClipApi
import app.net.ApiClient
class RadarApiLambda : Function0<ClipApi> {
    override fun invoke(): ClipApi {
        return ApiClient.create(ClipApi::class.java)
    }

    companion object {
        @JvmField
        val INSTANCE = RadarApiLambda()
    }
}
