package app.cardpreview.callback

import app.home.api.HomeApi
import com.galravan.radar.core.api.a_2

/**
 * Supplies a HomeApi instance each time it is invoked, for use as a lazy initializer.
 */
object RadarApiLazy : () -> HomeApi {

    override fun invoke() = a_2.a(HomeApi::class.java)
}
