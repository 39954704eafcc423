/*
 * Remote config is fetched in one request covering every distinct RemoteConfigKey mark, then read
 * back from KV storage. getValue starts fetchConfig lazily when nothing is loaded or in flight and
 * the app is initialized. ConfigCallback clears fetching and sets loaded, so both flags are shared
 * with it.
 */
package app.config

import app.config.api.ConfigApi
import app.core.AppInitializer
import app.device.AppStorage
import app.fusion.clip.Statistics
import app.util.CommonUtils
import app.net.ApiClient
import com.tellavo.framework.storage.sp.KV

object AppConfig {

    const val CACHE_NAME = "appconfig_cache__"
    @JvmField
    var loaded = false
    @JvmField
    var fetching = false

    fun fetchConfig() {
        if (fetching) {
            return
        }
        val items = RemoteConfigKey.values()
        // mark : `,` split
        val marks = StringBuilder()
        // for filter by repeat `mark` value.
        val _tagList = HashSet<Int>()
        for (i in items.indices) {
            val mark = items[i].mark
            if (!_tagList.contains(mark)) {
                marks.append(mark)
                _tagList.add(mark)
                if (i != items.size - 1) {
                    marks.append(",")
                }
            }
        }
        // Set before enqueueing so later getValue calls don't start a second request until
        // ConfigCallback resets it.
        fetching = true
        ApiClient.create(ConfigApi::class.java)
            .getConfig(marks.toString())
            .enqueue(ConfigCallback(items))
    }

    fun checkVersion() {
        // Debug builds only: env is release if the literal 450 is in the comma-separated
        // RELEASE_VERSION_LIST, otherwise inhouse with is_beta_apk saved; no list means no env.
        if (AppStorage.debug) {
            var env: String? = null
            val versionListValue = getValue(RemoteConfigKey.RELEASE_VERSION_LIST)
            if (versionListValue != null) {
                val versionList = versionListValue.split(",")
                if (versionList.contains(450.toString())) {
                    env = "release"
                } else {
                    KV.saveAppValue("is_beta_apk", true)
                    env = "inhouse"
                }
            }
            env?.let {
                Statistics.setEnv(it)
            }
        }
    }

    @JvmStatic
    fun getValue(appconfig: RemoteConfigKey): String? {
        if (!loaded && !fetching && AppInitializer.initialized) {
            fetchConfig()
        }
        // Mark 3 and apiKey foo give the key appconfig_cache__3_foo, the same key ConfigCallback
        // writes.
        return KV.getAppString(
            CommonUtils.newBuilderString(CACHE_NAME)
                .append(appconfig.mark).append('_')
                .append(appconfig.apiKey).toString(),
            appconfig.defaultValue
        )
    }
}
