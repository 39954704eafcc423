/*
 * Returns the current value of HairConfigRepo.hairConfigLiveData, or null when none is set.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.bean.ApiHairConfig

class HairConfigLoader {
    suspend fun load(): ApiHairConfig? {
        return HairConfigRepo.hairConfigLiveData.value
    }
}
