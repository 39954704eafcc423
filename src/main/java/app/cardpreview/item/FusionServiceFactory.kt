package app.cardpreview.item

import app.fusion.api.FusionApi
import com.galravan.radar.core.api.RadarLog

/**
 * Lazily created once; private, so visible only in this file.
 */
private val fusionService by lazy {
    RadarLog.create(FusionApi::class.java)
}
