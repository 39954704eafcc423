/*
 * init2 runs setup in a fixed order: crash reporting, activity tracking, statistics, push, media
 * contexts, and in the main process alone the monitors, event uploads, account listeners with
 * session restore and the clipboard watcher. The companion flag is set only after all of it, and a
 * call that finds it set returns at once, so a finished setup is not repeated.
 */
package app.core

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.renderscript.RenderScript
import app.core.stats.CategoryLogger
import app.core.stats.EventLogger
import app.device.AppStorage
import app.error.ErrorReporterHolder
import app.error.RifleErrorReporter
import app.fusion.clip.Statistics
import app.picker.RenderScriptHolder
import app.push.AccountPushListener
import app.push.PushReceiver
import app.storage.lifecycle.LifecycleTracker
import com.galravan.photon.push.PhotonPushManager
import com.galravan.photon.push.ThirdPushCallback
import com.galravan.photon.push.thirdparty.huawei.HWPushEngine
import com.galravan.photon.push.util.AppInfo
import com.galravan.radar.core.Radar
import com.galravan.radar.core.RadarConfig
import com.galravan.radar.lag.anr.ANRKit
import com.galravan.radar.lag.lag.LagKit
import com.galravan.radar.memory.alert.MemoryAlertKit
import com.galravan.radar.memory.leak.MemoryLeakKit
import com.mm.mediasdk.MoMediaManager
import com.mm.rifle.Rifle
import com.talvetra.doki.DokiContextHolder
import com.talvetra.doki.media.constant.MediaConstants
import com.tellavo.zao.account.AccountManager
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl

/**
 * Starts what may only run once the user has accepted the privacy terms: activity tracking, the
 * account session and the clipboard watcher. [initialized] turns true when that is done.
 */
class AppInitializer {

    /**
     * Set at the start of init2; like any lateinit, reading it before that throws.
     */
    lateinit var moxieApp: Application

    fun init2(app: Application, mainProcess: Boolean) {
        // Only the check happens here; the flag is raised at the end, so a call that throws midway
        // leaves it false.
        if (initialized) {
            return
        }
        moxieApp = app
        // Crash collection (every process) starts first; the reporter lets login and Restring errors reach it.
        Rifle.init(app, app.packageName, AppStorage.debug)
        ErrorReporterHolder.reporter = RifleErrorReporter()
        app.registerActivityLifecycleCallbacks(LifecycleTracker())
        // Statistics is set up before the session is restored, since login reports the user id to it.
        Statistics.init(app, StatisticSDKImpl())
        Statistics.setListener(EventTrackerAdapter())
        // Push: the app's receiver gives the notification icons and hears the push results.
        AppInfo.context = app
        PhotonPushManager.APP_ID = MediaConstants.APP_ID_MPUSH
        PhotonPushManager.iconProvider = PushReceiver()
        // Uses the icon provider assigned just above, so these lines keep this order.
        HWPushEngine.iPushBridge = ThirdPushCallback(PhotonPushManager.getInstance(), PhotonPushManager.iconProvider)
        // The media SDK's contexts, which the camera and editor screens read.
        MoMediaManager.init(app, MediaConstants.APP_ID, 0)
        DokiContextHolder.init(app)
        RenderScriptHolder.renderScript = RenderScript.create(app)
        // Other processes stop after the shared setup above.
        if (mainProcess) {
            // Lag, ANR and memory monitors; their pages (leak and lag lists) only in debug builds.
            Radar.with(RadarConfig.Builder(app, app.packageName)
                    .kits(LagKit(), ANRKit(), MemoryAlertKit(), MemoryLeakKit())
                    .printDebugLog(AppStorage.debug)
                    .analyzeLeakForeground(AppStorage.debug)
                    .analyzeLagForeground(AppStorage.debug)
                    .build())
            EventLogger.scheduleEventUploads()
            CategoryLogger.startCategoryLogging()
            // The listener is added before the saved session is restored, so it hears that login.
            AccountManager.instance().addAccountListener(AccountLoginListener())
            AccountManager.instance().addAccountListener(AccountPushListener())
            AccountManager.instance().autoLogin()
            // An absent service or one of another type gives null from as?, and then no watcher is
            // added.
            val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            clipboard?.addPrimaryClipChangedListener(ClipboardWatcher(this))
        }
        // Raised last, so isInitialized turns true only after every step above has returned.
        initialized = true
    }

    companion object {
        /**
         * Volatile, so a thread other than the one that ran init2 sees the new value.
         */
        @Volatile
        @JvmStatic
        var initialized = false
            /**
             * Only this class writes it; everyone else reads.
             */
            private set

        /**
         * Same value as the property, as a static method for Java callers.
         */
        @JvmStatic
        fun isInitialized(): Boolean = initialized
    }
}
