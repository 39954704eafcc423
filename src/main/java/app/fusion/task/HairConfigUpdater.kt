/*
 * Pushes the held config into HairConfigRepo.hairConfigLiveData; LiveData requires the main thread
 * for this.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.bean.ApiHairConfig

internal class HairConfigUpdater(private val config: ApiHairConfig) {
    fun update() {
        HairConfigRepo.hairConfigLiveData.value = config
    }
}
