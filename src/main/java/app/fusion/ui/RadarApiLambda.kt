package app.fusion.ui

import app.clip2.ClipApi
import com.galravan.radar.core.api.a_2

class RadarApiLambda : Function0<ClipApi> {
    override fun invoke(): ClipApi {
        // Shared stateless factory that returns a ClipApi instance.
        return a_2.a(ClipApi::class.java)
    }

    companion object {
        @JvmField
        val INSTANCE = RadarApiLambda()
    }
}
