/*
 * Responds to account login and logout by setting the push alias to the device buid and logging
 * the call under the MOXIE-ACCOUNT tag. Both callbacks act only in the main process and only when
 * AppStorage.debug is true; in any other case they do nothing.
 */
package app.push

import app.device.AppStorage
import app.device.DeviceIds
import com.galravan.mdlog.MDLog
import com.galravan.photon.push.PhotonPushManager
import com.tellavo.zao.account.AccountListener
import com.tellavo.zao.account.IUser
import com.zenmerex.moxie.MoxieApplication

class AccountPushListener : AccountListener<IUser> {
    /**
     * The user argument is not read, because the alias depends only on the device id.
     */
    override fun onLogin(user: IUser?) {
        // The application is cast to MoxieApplication to reach isMainProcess, and the cast throws
        // if the application is of another type.
        val app = AppStorage.application as MoxieApplication
        if (app.isMainProcess() && AppStorage.debug) {
            val buid = DeviceIds.getBuid(AppStorage.application)
            MDLog.i("MOXIE-ACCOUNT", "PushManager register setAlias %s", buid)
            PhotonPushManager.getInstance().setAlias(buid)
        }
    }

    override fun onLogout() {
        val app = AppStorage.application as MoxieApplication
        if (app.isMainProcess() && AppStorage.debug) {
            val buid = DeviceIds.getBuid(AppStorage.application)
            MDLog.i("MOXIE-ACCOUNT", "PushManager unRegister setAlias %s", buid)
            PhotonPushManager.getInstance().setAlias(buid)
        }
    }
}
