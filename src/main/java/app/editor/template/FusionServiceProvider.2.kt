package app.editor.template

import app.fusion.config.service.FusionApi
import app.net.ApiClient
/**
 * Implements () -> FusionApi so ClothesResolver can hand it to lazy().
 */
object FusionServiceProvider : () -> FusionApi {

    override fun invoke(): FusionApi {
        return ApiClient.create(FusionApi::class.java)
    }

}
