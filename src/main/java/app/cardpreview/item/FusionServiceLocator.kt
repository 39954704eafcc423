package app.cardpreview.item

import app.fusion.api.FusionApi
import com.galravan.radar.core.api.RadarLog

/**
 * Created on first use and shared only within this file.
 */
private val fusionService by lazy {
    RadarLog.create(FusionApi::class.java)
}
