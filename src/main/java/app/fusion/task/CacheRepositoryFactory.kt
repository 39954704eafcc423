/*
 * Supplies a FusionApi by calling ApiClient.create each time it is invoked.
 */
package app.fusion.task

import app.fusion.api.FusionApi
import app.net.ApiClient
/** 创建 FusionApi 服务实例 */

internal object CacheRepositoryFactory : () -> FusionApi  {
    override fun invoke(): FusionApi  = ApiClient.create(FusionApi::class.java)
}
