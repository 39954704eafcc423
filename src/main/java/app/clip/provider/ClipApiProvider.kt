package app.clip.provider

import app.clip2.ClipApi
import com.galravan.radar.core.api.ApiRequests
import app.net.ApiClient
import kotlin.jvm.internal.Lambda

/**
 * Builds the clip API through a_2.a each time it is invoked.
 */
object ClipApiProvider : Lambda<ClipApi>(0), () -> ClipApi {
    override fun invoke(): ClipApi = ApiClient.create(ClipApi::class.java)
}
