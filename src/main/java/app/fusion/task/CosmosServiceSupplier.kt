package app.fusion.task

import app.clip2.ClipApi
import com.galravan.radar.core.api.a_2

internal object CosmosServiceSupplier : () -> ClipApi {
    override fun invoke(): ClipApi {
        // Returns whatever a_2.a gives for ClipApi.
        return a_2.a(ClipApi::class.java)
    }
}
