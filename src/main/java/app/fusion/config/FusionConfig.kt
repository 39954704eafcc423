/*
 * Reads fusion settings from remote config as integers and lazily opens a "fusion_config" storage
 * delegate.
 */
package app.fusion.config

import app.config.AppConfig
import app.config.RemoteConfigKey
import com.tellavo.framework.storage.sp.StorageDelegate

object FusionConfig {

    val storageDelegate by lazy {
        StorageDelegate("fusion_config")
    }

    /**
     * Read once, when the object is first initialized, so later remote config changes don't reach
     * it.
     */
    val fusionExperimental = getDefaultFusionExperimental()

    fun getDefaultFusionType(): Int {
        return AppConfig.getValue(RemoteConfigKey.FUSION_TYPE)!!.toInt()
    }

    private fun getDefaultFusionExperimental(): Int {
        return AppConfig.getValue(RemoteConfigKey.FUSION_EXPERIMENTAL)!!.toInt()
    }
}
