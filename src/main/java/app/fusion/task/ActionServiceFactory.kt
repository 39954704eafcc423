package app.fusion.task

import app.fusion.api.FusionApi
import com.galravan.radar.core.api.a_2

object ActionServiceFactory : () -> FusionApi {
    /**
     * Each invoke asks a_2.a for a FusionApi implementation.
     */
    override fun invoke(): FusionApi = a_2.a(FusionApi::class.java)
}
