package app.fusion.task

import app.fusion.api.RecommendApi
import com.galravan.radar.core.api.a_2

/**
 * Builds the recommend API service each time it is called.
 */
object ApiServiceProvider : () -> RecommendApi {
    override fun invoke(): RecommendApi {
        return a_2.a(RecommendApi::class.java)
    }
}
