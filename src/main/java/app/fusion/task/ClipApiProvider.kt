package app.fusion.task

import app.clip2.ClipApi
import com.galravan.radar.core.api.ApiRequests

import app.net.ApiClient
/**
 * Each call asks a_2 for a ClipApi implementation.
 */
object ClipApiProvider : () -> ClipApi {
    override fun invoke(): ClipApi = ApiClient.create(ClipApi::class.java)
}
