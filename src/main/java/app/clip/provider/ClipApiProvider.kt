package app.clip.provider

import app.clip2.ClipApi
import app.net.ApiClient
import kotlin.jvm.internal.Lambda

/**
 * Builds the clip API through ApiClient.create each time it is invoked.
 */
object ClipApiProvider : Lambda<ClipApi>(0), () -> ClipApi {
    override fun invoke(): ClipApi = ApiClient.create(ClipApi::class.java)
}
