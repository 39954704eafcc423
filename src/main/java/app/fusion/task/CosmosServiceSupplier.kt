package app.fusion.task

import app.clip2.ClipApi
import com.galravan.radar.core.api.ApiRequests

import app.net.ApiClient
internal object CosmosServiceSupplier : () -> ClipApi {
    override fun invoke(): ClipApi {
        // Returns whatever a_2.a gives for ClipApi.
        return ApiClient.create(ClipApi::class.java)
    }
}
