package app.fusion.ui

import app.fusion.api.FusionApi
import com.galravan.radar.core.api.a_2

/**
 * Looks up the service instance each time it is invoked.
 */
object CoreServiceLazy : () -> FusionApi {
    override fun invoke(): FusionApi {
        return a_2.a(FusionApi::class.java)
    }
}
