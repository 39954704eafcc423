/*
 * Decides what happens before a login-gated action. checkLogin keeps a weak reference to any
 * callback it receives and then branches. For a logged-out user, it opens LoginActivity for a
 * result when AppStorage.debug is true, and otherwise invokes the callback. For a logged-in user,
 * needsLoginInfo consults remote config for the entry point; if profile info is wanted, the
 * profile is fetched and handed to LoginSuccessSubscriber, otherwise the callback runs at once.
 */
package app.login

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import app.config.AppConfig
import app.config.RemoteConfigKey
import app.device.AppStorage
import app.moxie.api.MoxieUserApi
import app.net.ApiClient
import com.tellavo.zao.account.AccountManager
import com.zenmerex.moxie.login.LoginActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

internal object LoginGuard {
    /**
     * Held weakly so that a finished caller can still be collected; it is replaced on every
     * checkLogin call with a non-null callback.
     */
    var pendingCallback: WeakReference<LoginCallback>? = null
    /**
     * A strong reference, set through setCallback, or by checkLogin when useFixedCallback is true
     * and the profile path is taken.
     */
    internal var callback: LoginCallback? = null

    @JvmStatic
    fun setCallback(callback: LoginCallback?) {
        this.callback = callback
    }

    fun checkLogin(
        activity: Activity,
        callback: LoginCallback?,
        requestCode: Int = 6000,
        signinSource: String = "",
        useFixedCallback: Boolean = false,
        loginDesc: String? = null
    ) {
        val afterLoginCallback = callback?.also {
            pendingCallback = WeakReference(it)
        }

        if (!AccountManager.instance().isLogin) {
            if (AppStorage.debug) {
                activity.startActivityForResult(Intent(activity, LoginActivity::class.java).apply {
                    putExtra("signin_source", signinSource)
                    putExtra("key_login_desc", loginDesc)
                }, requestCode)
            } else {
                afterLoginCallback?.onLoginRequired()
            }
            return
        }

        // Reached only for a logged-in user.
        if (LoginGuard.needsLoginInfo(signinSource)) {
            // keep a strong reference to the callback
            if (useFixedCallback) this.callback = afterLoginCallback

            // loginDesc is passed as null here, whatever value checkLogin received.
            requestPostLogin(activity, signinSource, useFixedCallback, null)
            return
        }

        afterLoginCallback?.onLoginRequired()
    }

    /**
     * signInSource: 登录的来源值有下面几种：
     * 1、""：其他入口；
     * 2、publish_makeup：“发布”按钮入口；
     * 3、publish_comment：评论按钮入口；
     * 4、purchase_premium：购买pro会员入口；
     */
    fun needsLoginInfo(type: String): Boolean {
        // An empty source uses the "others" key. Only a config value of exactly "1" means info is
        // needed, so a missing or different value means it is not.
        if (TextUtils.isEmpty(type)) {
            return AppConfig.getValue(RemoteConfigKey.LOGIN_NEED_INFO_OTHERS) == "1"
        }
        // An unrecognized non-empty source always returns true without consulting config.
        return when (type) {
            "publish_makeup" -> AppConfig.getValue(RemoteConfigKey.LOGIN_NEED_INFO_PUBLISH_MAKEUP) == "1"
            "purchase_premium" -> AppConfig.getValue(
                RemoteConfigKey.LOGIN_NEED_INFO_PURCHASE_PREMIUM
            ) == "1"
            "publish_comment" -> AppConfig.getValue(
                RemoteConfigKey.LOGIN_NEED_INFO_PUBLISH_COMMENT
            ) == "1"
            else -> true
        }
    }

    fun requestPostLogin(activity: Activity, signinSource: String, useFixedCallback: Boolean, loginDesc: String?) {
        // Requires a logged-in user id, because !! throws on null. The request runs on the io
        // scheduler, and results are delivered on the main thread.
        ApiClient.create(MoxieUserApi::class.java)
            .getProfile(AccountManager.instance().loginUserId!!)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                LoginSuccessSubscriber(
                    activity,
                    signinSource,
                    loginDesc,
                    useFixedCallback
                )
            )
    }
}
