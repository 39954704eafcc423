package app.fusion.task

import app.fusion.api.HairApi
import com.galravan.radar.core.api.a_2

/**
 * Supplies the hair API for lazy initialisation.
 */
internal object HairServiceProvider : () -> HairApi {
    override fun invoke(): HairApi = a_2.a(HairApi::class.java)
}
