package com.zenmerex.moxie.fusion.manager

import com.galravan.radar.core.api.RadarApi
import common.app.module.net.api.FusionService

/**
 * Builds a FusionService through RadarApi each time it is invoked.
 */
internal object RadarServiceProvider : () -> FusionService {
  override fun invoke(): FusionService = RadarApi.createService(FusionService::class.java)
}
