package app.editor.template

import app.fusion.config.service.FusionApi
import com.galravan.radar.core.api.a_2

/**
 * Implements () -> FusionApi so ClothesResolver can hand it to lazy().
 */
object FusionServiceProvider : () -> FusionApi {

    override fun invoke(): FusionApi {
        return a_2.a(FusionApi::class.java)
    }

}
