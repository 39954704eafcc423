package app.fusion.task

import app.fusion.api.FusionApi
import com.galravan.radar.core.api.a_2

/** 创建 FusionApi 服务实例 */

private object CacheRepositoryFactory : () -> FusionApi  {
    /**
     * Each call builds a fresh FusionApi through the service lookup; nothing is kept here.
     */
    override fun invoke(): FusionApi  = a_2.a(FusionApi::class.java)
}
