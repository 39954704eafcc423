/*
 * Reacts to the splash player finishing preparation or failing. Both paths set
 * AppState.splashFinished and then ask the activity, on its UI thread, to check permissions and
 * start.
 */
package app.core

import player.PlayerListenerAdapter
import com.zenmerex.moxie.SplashActivity

internal class SplashCallbackAdapter(val activity: SplashActivity) : PlayerListenerAdapter() {

    override fun onPrepared() {
        AppState.splashFinished = true
        activity.apply { runOnUiThread { finishSplash(this) } }
    }

    override fun onError(error: Exception, domain: String?, msg: String?) {
        AppState.splashFinished = true
        activity.apply { runOnUiThread { finishSplash(this) } }
    }

    private fun finishSplash(activity: SplashActivity) {
        activity.checkPermissionAndStart()
    }
}
