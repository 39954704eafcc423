package app.fusion.task

import app.fusion.api.FusionApi
import com.galravan.radar.core.api.a

/**
 * Can be passed wherever a () -> FusionApi is expected. INSTANCE is shared.
 */
class CoreServiceProvider : () -> FusionApi {
    companion object {
        @JvmField
        val INSTANCE = CoreServiceProvider()
    }

    override fun invoke(): FusionApi {
        return a.a(FusionApi::class.java)
    }
}
