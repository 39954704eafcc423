/*
 * Keeps the current account in memory and in KV storage, and tells registered listeners about
 * logins and logouts. login writes the user JSON and token to KV, sets loginUser, notifies
 * listeners and reports the id to Statistics. autoLogin rebuilds loginUser from those same two
 * keys at start-up. logout clears them, and update rewrites the stored user data. Login screens
 * are launched with request code 6000, and onActivityResult resumes the pending LoginGuard
 * callback for that code.
 */
package com.zenmerex.moxie.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.device.AppStorage
import app.core.stats.UserAgentBuilder
import app.login.LoginCallback
import app.login.LoginGuard
import app.fusion.clip.Statistics
import com.tellavo.framework.storage.sp.KV
import com.tellavo.zao.account.AccountListener
import com.tellavo.zao.account.AccountManager
import com.tellavo.zao.account.IAccountManager
import com.tellavo.zao.account.IUser
import com.google.gson.Gson
import com.zenmerex.moxie.common.bean.User
import java.nio.charset.Charset

class AccountManagerImpl : IAccountManager<AccountUser> {

    /**
     * Null means logged out. A non-null user still counts as logged in only when its token is
     * non-empty.
     */
    private var loginUser: AccountUser? = null
    private var accountListenerList: MutableList<AccountListener<AccountUser>> = ArrayList()
    /**
     * Returns null when nothing is stored or the stored string is empty. Otherwise the JSON is
     * parsed with Gson into User.
     */
    private fun getSavedUserData(): User? {
        var userData: User? = null
        val userDataString = KV.getAppString("account_login_user_data", null)
        if (!TextUtils.isEmpty(userDataString)) {
            val gson = Gson()
            userData = gson.fromJson(userDataString, User::class.java)
        }
        return userData
    }

    override fun addAccountListener(accountListener: AccountListener<AccountUser>) {
        accountListenerList.add(accountListener)
    }

    override fun autoLogin() {
        val user = getSavedUserData()
        val token = KV.getAppString("account_login_user_token", null)
        // Restores only when a saved user with a non-empty userId and a non-empty token both
        // exist; otherwise loginUser is left as it was. Unlike login, nothing is written back to
        // KV or sent to Statistics.
        if (user != null && !(TextUtils.isEmpty(user.userId)) && !TextUtils.isEmpty(token)) {
            val loginUser = AccountUser()
            loginUser.userInfo = user
            loginUser.token = token
            this.loginUser = loginUser
            // The token was already checked non-empty above, so each successful restore notifies
            // every listener.
            if (isLogin) {
                for (accountListener in accountListenerList) {
                    accountListener.onLogin(loginUser)
                }
            }
        }
    }

    /**
     * This is an unchecked generic cast, so it returns null when logged out. Asking for a type
     * other than the stored AccountUser fails only where the caller uses the value.
     */
    override fun <User : IUser?> getLoginUser(): User {
        return loginUser as User
    }

    override fun getLoginUserId(): String = if (loginUser == null) "" else loginUser!!.getUserId()

    override fun getLoginUserToken(): String = if (loginUser == null) "" else loginUser!!.token

    override fun getUserAgent(): String {
        // The prefix depends on the "is_beta_apk" flag. The text is round-tripped through UTF-8
        // bytes, and any exception keeps the prefixed string unchanged.
        var userAgent = ""
        userAgent = if (KV.getAppBool("is_beta_apk", false)) {
            "MoxieDev1/" + UserAgentBuilder.buildUserAgent()
        } else {
            "Moxie/" + UserAgentBuilder.buildUserAgent()
        }
        try {
            userAgent = String(userAgent.toByteArray(charset("utf-8")), Charset.forName("UTF-8"))
        } catch (e: Exception) {
        }

        // Each call overwrites the shared UserAgentBuilder.userAgent. The !! below reads back the
        // value just set.
        UserAgentBuilder.userAgent = userAgent
        return UserAgentBuilder.userAgent!!
    }

    override fun gotoLogin(context: Context, signinSource: String) {
        val loginIntent = Intent(context, LoginActivity::class.java)
        loginIntent.putExtra("signin_source", signinSource)
        // Activity contexts use request code 6000, which onActivityResult below matches. Other
        // contexts cannot receive a result and need FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context is Activity) {
            context.startActivityForResult(loginIntent, 6000)
        } else {
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(loginIntent)
        }
    }

    override fun isHalfLogin(): Boolean {
        val user = loginUser
        if (user != null) {
            // The casts here and in isVip require userInfo to be a common.bean User; a null or
            // different type throws.
            val userData = user.userInfo as User
            if (userData.needInfo) {
                return true
            }
        }
        return false
    }

    override fun isLogin(): Boolean {
        val user = loginUser
        return if (user != null) {
            !TextUtils.isEmpty(user.token)
        } else false
    }

    override fun isVip(): Boolean {
        val user = loginUser
        if (user != null) {
            val userData = user.userInfo as User
            if (userData.vip) {
                return true
            }
        }
        return false
    }

    override fun kickOff() {
        AccountManager.instance().logout()
        // Launched from the application context, which is why FLAG_ACTIVITY_NEW_TASK is added.
        val intent = Intent(AppStorage.application, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppStorage.application.startActivity(intent)
    }

    override fun logout() {
        // Three keys are cleared here, including "key_login_user_need_info", which login in this
        // class never writes.
        KV.saveAppValue("account_login_user_data", null)
        KV.saveAppValue("account_login_user_token", null)
        KV.saveAppValue("key_login_user_need_info", null)
        loginUser = null
        for (listener in accountListenerList) {
            listener.onLogout()
        }
        Statistics.setUsrId(null);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for request 6000 resumes the pending callback; cancellations
        // leave it in place.
        if (requestCode == 6000 && resultCode == Activity.RESULT_OK) {
            // taken once: screens that also resume it themselves (CommentActivity, ...) find none
            val callback = LoginGuard.pendingCallback?.get()
            LoginGuard.pendingCallback = null
            callback?.onLoginRequired()
        }
    }

    override fun removeAccountListener(accountListener: AccountListener<AccountUser>) {
        accountListenerList.remove(accountListener)
    }

    /**
     * This is ignored when logged out or when the ids differ. Only userInfo is replaced and
     * re-saved; the token stays.
     */
    override fun update(user: IUser) {
        val account = loginUser
        if (account != null) {
            if (TextUtils.equals(account.getUserId(), user.userId)) {
                account.userInfo = user
                KV.saveAppValue("account_login_user_data", Gson().toJson(account.getUserInfo()))
            }
        }
    }

    override fun login(user: AccountUser) {
        // Storage is written before loginUser is set and listeners run. The Statistics id is read
        // afterwards, so it comes from the new user.
        KV.saveAppValue("account_login_user_data", Gson().toJson(user.userInfo))
        KV.saveAppValue("account_login_user_token", user.token)
        loginUser = user
        for (listener in accountListenerList) {
            listener.onLogin(user)
        }
        Statistics.setUsrId(loginUserId)
    }

    override fun gotoLogin(context: Context?, requestCode: Int, signInSource: String, callback: LoginCallback?) {
        // The context is cast to Activity, so null or a non-Activity context throws here, as in
        // the overload below.
        LoginGuard.checkLogin(context as Activity,callback, requestCode, signInSource);
    }

    override fun gotoLogin(context: Context?, requestCode: Int, signInSource: String,loginDesc:String, callback: LoginCallback?) {
        LoginGuard.checkLogin(context as Activity,callback, requestCode, signInSource,loginDesc = loginDesc);
    }


}
