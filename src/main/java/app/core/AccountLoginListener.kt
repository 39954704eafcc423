/*
 * Keeps app-wide state in step with the account: on login it resets the request signer, passes the
 * user id to Rifle and Radar, and sets premium status from the vip flag before PremiumStore
 * refreshes it; on logout it clears the signing token.
 */
package app.core

import app.device.AppStorage
import app.net.intercept.SignInterceptor
import app.error.ErrorReporterHolder
import app.error.RifleErrorReporter
import app.premium.sync.PremiumStore
import com.galravan.mdlog.MDLog
import com.galravan.radar.core.Radar
import com.tellavo.zao.account.AccountListener
import com.tellavo.zao.account.IUser
import com.zenmerex.moxie.common.bean.User
import com.zenmerex.moxie.login.AccountUser
import com.mm.rifle.Rifle

/** 账号登录态变更 → 签名状态、错误上报、埋点身份、会员态同步。 */
class AccountLoginListener : AccountListener<IUser> {
    override fun onLogin(user: IUser?) {
        // A null user or any IUser that is not an AccountUser throws ClassCastException here,
        // before any state changes.
        val it = user as AccountUser
        MDLog.i("MOXIE-ACCOUNT", "onLogin : ${it.getUserId()}", null)
        SignInterceptor.reset()
        val userId: String = it.getUserId()
        val reporter = ErrorReporterHolder.reporter
        if (reporter != null) {
            reporter as RifleErrorReporter
            Rifle.setUserId(userId)
        }
        Radar.setUserId(it.getUserId())
        val userInfo = it.getUserInfo()
        // If the user info is not a User, the stored premium flag stays as it was, but
        // refreshPremium below still runs.
        if (userInfo is User) {
            if (userInfo.vip) {
                PremiumStore.markServerPremium()
            } else {
                PremiumStore.clearPremium()
            }
        }
        PremiumStore.refreshPremium()
    }

    override fun onLogout() {
        MDLog.i("MOXIE-ACCOUNT", "onLogout", null)
        SignInterceptor.token = null
        // Premium status outlives logout unless AppStorage.debug is set.
        if (AppStorage.debug) {
            PremiumStore.clearPremium()
        }
    }
}
