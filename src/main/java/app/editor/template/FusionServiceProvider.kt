package app.editor.template

import app.fusion.api.FusionApi
import com.galravan.radar.core.api.RadarLog

import app.net.ApiClient
/**
 * Each invocation creates a new FusionApi from RadarLog.create.
 */
internal object FusionServiceProvider : () -> FusionApi by { ApiClient.create(FusionApi::class.java) }
