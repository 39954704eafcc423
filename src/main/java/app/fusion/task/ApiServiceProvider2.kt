package app.fusion.task

import app.clip2.ClipApi
import com.galravan.radar.core.api.ApiRequests

import app.net.ApiClient
class ApiServiceProvider2 : () -> ClipApi {
    override fun invoke(): ClipApi {
        // Each invocation obtains a ClipApi from a_2.a; no instance is kept.
        return ApiClient.create(ClipApi::class.java)
    }
}
