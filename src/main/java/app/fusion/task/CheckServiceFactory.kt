package app.fusion.task

import app.clip2.ClipApi
import com.galravan.radar.core.api.a_2

/**
 * Supplies the clip API for lazy initialisation.
 */
internal object CheckServiceFactory : () -> ClipApi {
    override fun invoke(): ClipApi = a_2.a(ClipApi::class.java)
}
