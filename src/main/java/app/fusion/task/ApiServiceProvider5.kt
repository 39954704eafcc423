package app.fusion.task

import app.fusion.config.api.MakeupApi
import com.galravan.radar.core.api.a_2

/**
 * Function object returning the MakeupApi service, usable wherever a () -> MakeupApi provider is
 * expected.
 */
internal object ApiServiceProvider5 : () -> MakeupApi {
    override fun invoke(): MakeupApi = a_2.a(MakeupApi::class.java)
}
