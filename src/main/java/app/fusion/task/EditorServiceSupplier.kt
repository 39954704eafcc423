package app.fusion.task

import app.fusion.api.HairApi
import com.galravan.radar.core.api.ApiRequests

import app.net.ApiClient
object EditorServiceSupplier : () -> HairApi {
    override fun invoke(): HairApi {
        // Returns whatever a_2.a gives for HairApi.
        return ApiClient.create(HairApi::class.java)
    }
}
