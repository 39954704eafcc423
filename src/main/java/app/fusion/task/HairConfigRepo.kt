/*
 * Supplies hair styles and colors from one hair config. A locally loaded config is preferred; the
 * hair service is queried when no local config exists or the caller asks for a check. A mutex
 * serializes fetches so only one load-and-refresh runs at a time. Loading and updating the local
 * config happen on the main dispatcher, while the network call runs in the caller's context.
 */
package app.fusion.task

import androidx.lifecycle.MutableLiveData
import coroutine.CoroutineHelper
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.fusion.bean.ApiHairConfig
import com.zenmerex.moxie.fusion.bean.HairColor
import com.zenmerex.moxie.fusion.bean.HairStyle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object HairConfigRepo {

    /**
     * EditorServiceSupplier creates the hair service on first use.
     */
    private val hairServiceLazy = lazy(EditorServiceSupplier)

    val hairConfigLiveData = MutableLiveData<ApiHairConfig>()

    private val mutex = Mutex()

    suspend fun fetchStyles(checkFinish: Boolean): List<HairStyle>? {
        return fetchConfig(checkFinish)?.styleList
    }

    suspend fun fetchColors(checkFinish: Boolean): List<HairColor>? {
        return fetchConfig(checkFinish)?.colorList
    }

    private suspend fun fetchConfig(checkFinish: Boolean): ApiHairConfig? {
        return mutex.withLock {
            var config: ApiHairConfig? =
                CoroutineHelper.withContext(Dispatchers.Main) { HairConfigLoader().load() }
            // When checkFinish is false, an existing local config is returned unchanged; when it
            // is true, a network fetch happens even if a local config exists.
            if (config != null && !checkFinish) {
                return config
            }
            // A failed request is reported and yields null, and HairConfigUpdater is then skipped.
            config = runCatching { getHairService().getHairConfig().data }
                .onFailure { BaseSubscriber.SimpleResultHandler.handleException(it) }
                .getOrNull() ?: return null
            // Only a config fetched from the network reaches HairConfigUpdater, which runs on the
            // main dispatcher.
            CoroutineHelper.withContext(Dispatchers.Main) { HairConfigUpdater(config).update() }
            config
        }
    }

    private fun getHairService() = hairServiceLazy.value
}
