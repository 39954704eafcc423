package app.search.net

import app.common.api.CommonApi
import kotlin.jvm.functions.Function0

/**
 * Each invoke asks for a new CommonApi. Nothing is cached in this object.
 */
internal object RadarServiceProvider : Function0<CommonApi> {
    override fun invoke(): CommonApi {
        return com.galravan.radar.core.api.a_2.a(CommonApi::class.java)
    }

}
