package app.fusion.task

import app.fusion.api.FusionApi
import com.galravan.radar.core.api.a_2

/**
 * Each call asks a_2 for a FusionApi implementation.
 */
object ConfigProvider : () -> FusionApi {
    override fun invoke(): FusionApi = a_2.a(FusionApi::class.java)
}
