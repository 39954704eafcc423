package app.core

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import app.fusion.clip.Statistics
import app.storage.lifecycle.LifecycleTracker
import com.tellavo.zao.account.AccountManager
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl

/**
 * Starts what may only run once the user has accepted the privacy terms: activity tracking, the
 * account session and the clipboard watcher. [initialized] turns true when that is done.
 */
class AppInitializer {

    lateinit var moxieApp: Application

    fun init2(app: Application, mainProcess: Boolean) {
        if (initialized) {
            return
        }
        moxieApp = app
        app.registerActivityLifecycleCallbacks(LifecycleTracker())
        // Statistics is set up before the session is restored, since login reports the user id to it.
        Statistics.init(app, StatisticSDKImpl())
        Statistics.setListener(EventTrackerAdapter())
        if (mainProcess) {
            // The listener is added before the saved session is restored, so it hears that login.
            AccountManager.instance().addAccountListener(AccountLoginListener())
            AccountManager.instance().autoLogin()
            val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            clipboard?.addPrimaryClipChangedListener(ClipboardWatcher(this))
        }
        initialized = true
    }

    companion object {
        @Volatile
        @JvmStatic
        var initialized = false
            private set

        @JvmStatic
        fun isInitialized(): Boolean = initialized
    }
}
