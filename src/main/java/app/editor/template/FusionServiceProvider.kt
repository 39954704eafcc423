package app.editor.template

import app.fusion.api.FusionApi
import com.galravan.radar.core.api.RadarLog

/**
 * Each invocation creates a new FusionApi from RadarLog.create.
 */
internal object FusionServiceProvider : () -> FusionApi by { RadarLog.create(FusionApi::class.java) }
