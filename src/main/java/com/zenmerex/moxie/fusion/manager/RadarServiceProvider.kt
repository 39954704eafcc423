/*
 * Supplies a FusionService implementation that ApiClient creates from the FusionService interface.
 */
package com.zenmerex.moxie.fusion.manager

import app.net.ApiClient
import com.zenmerex.moxie.fusion.api.FusionService

internal object RadarServiceProvider : () -> FusionService {
  override fun invoke(): FusionService = ApiClient.create(FusionService::class.java)
}
