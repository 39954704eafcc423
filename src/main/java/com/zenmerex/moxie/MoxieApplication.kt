/*
 * Application class that sets up localized resources before the base context is attached and wires
 * app-wide services in onCreate. attachBaseContext builds the Restring repository from the saved
 * language and keeps the wrapped resources; getResources returns them once AppInitializer reports
 * itself initialized. onCreate records whether this is the main process, and only that process
 * registers the filter downloads. Each process then calls restorePrivacy, which runs
 * AppInitializer.init2 when the stored privacy state allows it. getProxyUrl caches played videos
 * under cacheDir.
 */
package com.zenmerex.moxie

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.text.TextUtils
import app.core.AppInitializer
import app.core.EmptyActionCallback
import app.core.ErrorReporter
import app.core.FeatureFlags
import app.core.GotoRegistry
import app.core.cache.PageCacheManager
import app.download.DownloadManager2
import app.download.ResourceConfig
import app.download.ResourceDownloader
import app.device.AppStorage
import app.storage.lifecycle.LifecycleTracker
import com.tellavo.framework.storage.sp.KV
import com.tellavo.framework.util.DownloadUtil
import com.tellavo.framework.util.MD5Util
import com.tellavo.framework.util.ProcessUtil
import com.tellavo.framework.util.Toaster
import com.tellavo.restring.AppSetLanguageManager
import com.tellavo.restring.Restring
import com.tellavo.restring.RestringConfig
import com.tellavo.restring.repository.FileResourceRepository
import com.tellavo.restring.repository.RepositoryConfig
import com.tellavo.zao.account.AccountManager
import com.tellavo.zao.recorder.config.FilterConfig
import com.tellavo.zao.recorder.config.FilterInfo
import com.zenmerex.moxie.login.AccountManagerImpl
import java.io.File
import java.util.Locale

class MoxieApplication : Application() {

    /**
     * Set in onCreate; it reads false until then, so isMainProcess gives no useful answer any
     * earlier.
     */
    private var mainProcess: Boolean = false

    /**
     * Per-instance initializer, built only when restorePrivacy first needs it.
     */
    private val lazyManager = lazy { AppInitializer() }

    fun isMainProcess(): Boolean {
        return mainProcess
    }

    companion object {

        /**
         * Shared by the whole process and created on the first read of config; Kotlin's default
         * lazy is synchronized, so concurrent first reads get one instance.
         */
        private val lazyConfig = lazy { PageCacheManager() }

        val config: PageCacheManager
            get() = lazyConfig.value

        fun restorePrivacy() {
            // The value is -1 when it was never stored, which skips initialization; only 2 or
            // above runs init2, so a stored 1 does nothing.
            val curShow = KV.getAppInt("cur_show_privacy", -1)
            if (curShow >= 2) {
                // The cast throws if AppStorage.application is not a MoxieApplication.
                val app = AppStorage.application as MoxieApplication
                // Passes the flag assigned earlier in onCreate, so restorePrivacy must run after
                // mainProcess is set.
                getLazyManager(app).init2(app, app.isMainProcess())
            }
        }

        private fun getLazyManager(app: MoxieApplication) = app.lazyManager.value

        @JvmStatic
        fun getInstance(): MoxieApplication = AppStorage.application as MoxieApplication
    }

    /**
     * Video cache: a played video is kept under cacheDir/video-cache, named by the MD5 of its url.
     */
    fun getProxyCachedFile(url: String): File = File(File(cacheDir, "video-cache"), MD5Util.encode(url))

    /**
     * The address to play [url] from: the cached copy once it is complete; until then [url] itself,
     * while the video is fetched into the cache for the next play.
     */
    fun getProxyUrl(url: String): String {
        val cached = getProxyCachedFile(url)
        if (cached.exists()) return Uri.fromFile(cached).toString()
        // Does not start a second download while one for the same url is in flight.
        if (!DownloadUtil.get().isDownloading(url)) {
            // Creates video-cache on first use so the download has a directory to write into.
            cached.parentFile?.mkdirs()
            DownloadUtil.get().downloadAsync(url, cached.absolutePath, DownloadUtil.OnDownloadListenerAdapter())
        }
        return url
    }

    fun clearVideoCache(url: String) {
        // Cancels any running download before the cached file is deleted.
        DownloadUtil.get().cancel(url)
        getProxyCachedFile(url).delete()
    }

    override fun attachBaseContext(base: Context?) {
        val config = base!!.resources.configuration
        val preferences = base.getSharedPreferences("app_kv", Context.MODE_PRIVATE)
        // onConfigurationChanged reads the same key through KV and treats an empty value as no
        // forced language.
        val currentLanguage = preferences.getString("language_setting", "")
        val localeSet = linkedSetOf<String>()
        val locales = Locale.getAvailableLocales()
        for (locale in locales) {
            localeSet.add(locale.language)
        }
        val availableLocales = locales.toList()
        val restringInitLocale =
            AppSetLanguageManager.getRestringInitLoCale(config, currentLanguage!!)
        // Simplified Chinese for China is passed to the repository as its fallback locale.
        val fallbackLocale = Locale("zh", "CN")
        val repositoryConfig = RepositoryConfig(availableLocales, restringInitLocale, fallbackLocale)
        val resourceRepository = FileResourceRepository(repositoryConfig)
        val restringConfig = RestringConfig(resourceRepository, null)

        // Restring must be initialized before getI18NResources is called below; its errors go to
        // ErrorReporter.
        Restring.init(base, restringConfig, ErrorReporter)
        super.attachBaseContext(base)
        // Assigned after super.attachBaseContext, so wrappedResources holds a value only once this
        // method has finished.
        wrappedResources = Restring.getI18NResources(base)
    }


    private lateinit var wrappedResources: Resources
    override fun getResources(): Resources {
        // Until AppInitializer reports that it is initialized, the platform resources are returned
        // unwrapped.
        return if (AppInitializer.isInitialized()) wrappedResources else super.getResources()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // 如果有强制的本地设置语言包，配置发生变化需要重新加载自定义语言包
        if (!TextUtils.isEmpty(KV.getAppString("language_setting", ""))) {
            Restring.refreshSysCurrentLocale(newConfig)
        } else {
            Restring.onDeviceConfigurationChanged(newConfig)
        }
    }

    override fun onCreate() {
        super.onCreate()

        // AppStorage is set up first, before anything below that may read it.
        AppStorage.init(this, FeatureFlags.ENABLED)
        Toaster.doEnable(this)
        // The main process bears the package name; secondary processes carry a suffix such as
        // :remote and get false.
        mainProcess = ProcessUtil.getCurrentProcessName2(applicationContext) == packageName
        // SplashActivity is set as the tracker's ignored class, and SplashActivity reads this
        // tracker's current activity when a moxieapp link arrives.
        LifecycleTracker.ignoredActivityClass = SplashActivity::class.java

        GotoRegistry.registerAll()

        // This runs in every process, not only the main one.
        AccountManager.instance().init(AccountManagerImpl())

        if (mainProcess) {
            // The filter resource list is copied into a new list stored under the res_cate_filter
            // key.
            val config = hashMapOf(
                "res_cate_filter" to arrayListOf<ResourceConfig>().apply {
                    addAll(FilterConfig.filterResList)
                })
            // The listener is set before init, and the url map is set after it.
            ResourceDownloader.setListener(EmptyActionCallback())
            ResourceDownloader.init(DownloadManager2(), config)
            // Maps each of fifteen preset filter ids to the archive that its resources are fetched
            // from.
            val unpackUrls = mapOf(
                FilterInfo.FILTER_PEACH.id to "https://cdn.media.example/image/F7/98/F798DAE6-4B10-198A-BA5F-FB0E3556D99A20201125_L.zip",
                FilterInfo.FILTER_REFLECTION.id to "https://cdn.media.example/image/46/62/4662A0AF-1184-9725-57CC-A15D6F5339D320201125_L.zip",
                FilterInfo.FILTER_FIELD.id to "https://cdn.media.example/image/C7/76/C77663C8-CD23-4AD0-60DB-941606359D4A20201125_L.zip",
                FilterInfo.FILTER_AMBER.id to "https://cdn.media.example/image/A3/49/A3494502-359F-BB13-BE09-038A50FBD25D20201125_L.zip",
                FilterInfo.FILTER_WOOD.id to "https://cdn.media.example/image/24/E8/24E8011C-D336-1C93-F733-FE20F18B192C20201125_L.zip",
                FilterInfo.FILTER_ROSIN.id to "https://cdn.media.example/image/D0/2F/D02F7E2A-34A5-6C06-DBB8-3ABFECAA072A20201125_L.zip",
                FilterInfo.FILTER_BIRD.id to "https://cdn.media.example/image/E0/30/E030D959-D5D5-B3FD-9E05-9EEC1A9F211F20201125_L.zip",
                FilterInfo.FILTER_AUTUMN.id to "https://cdn.media.example/image/EB/DF/EBDFDDCE-16F6-D88C-13B3-665F32B0CE5920201125_L.zip",
                FilterInfo.FILTER_TEA.id to "https://cdn.media.example/image/A1/9A/A19A2C5F-BF52-6D6A-3FB5-298007D3838E20201125_L.zip",
                FilterInfo.FILTER_KALI.id to "https://cdn.media.example/image/F7/53/F7537B04-33BC-1C5D-8415-3BFABAA772E720201125_L.zip",
                FilterInfo.FILTER_ROME.id to "https://cdn.media.example/image/84/F1/84F1C254-A3C1-3E46-CB99-99295B48975D20201125_L.zip",
                FilterInfo.FILTER_BOAT.id to "https://cdn.media.example/image/8B/DD/8BDDF392-5232-F07C-2C48-E9CEF40B362E20201125_L.zip",
                FilterInfo.FILTER_SHADOW.id to "https://cdn.media.example/image/0A/68/0A68880A-7133-8099-7B64-19C6F9D579F520201125_L.zip",
                FilterInfo.FILTER_SUN.id to "https://cdn.media.example/image/FF/C8/FFC8F20E-2AB7-4221-73B2-DABFF650D58920201125_L.zip",
                FilterInfo.FILTER_SPRING.id to "https://cdn.media.example/image/7D/64/7D643E9B-46FD-0709-BB3F-2FA02E8E4E2920201125_L.zip"
            )
            ResourceDownloader.setUrls(unpackUrls)
            // Downloads start only after setUrls, so the map above is already in place.
            ResourceDownloader.startDownloads()
            FilterConfig.initPresetFilterObserver()
        }
        restorePrivacy()

    }

}
