package app.cardpreview.item

import app.fusion.api.FusionApi
import com.galravan.radar.core.api.RadarLog

/**
 * Created on first use and reused by this file only, since it is private.
 */
private val fusionService by lazy {
    RadarLog.create(FusionApi::class.java)
}
