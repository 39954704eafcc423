/*
 * Decides whether the privacy/EULA dialog is due by comparing a remote-config version with the
 * stored "cur_show_privacy" version, then shows a PrivacyDialog on the given activity or the
 * current one. The Boolean result means "a dialog is due", not "a dialog was shown": it is still
 * true when the target is not an AppCompatActivity or privacyShowing is already set.
 */
package app.login

import androidx.appcompat.app.AppCompatActivity
import app.config.AppConfig
import app.config.RemoteConfigKey
import app.device.AppStorage
import app.storage.lifecycle.LifecycleTracker
import com.galravan.mdlog.MDLog
import com.tellavo.framework.storage.sp.KV
import com.zenmerex.moxie.login.PrivacyDialog
import com.zenmerex.moxie.login.bean.Privacy
import com.zenmerex.pep.R

object PrivacyChecker {
    var privacyShowing: Boolean = false

    fun showPrivacyIfNeeded(activity: AppCompatActivity? = null, listener: PrivacyDecisionListener? = null): Boolean {
        // A null config value skips the check and returns false; an empty value falls back to a
        // built-in version 2.
        val remoteVersion = AppConfig.getValue(RemoteConfigKey.PRIVACY_VERSION) ?: return false
        val privacy: Privacy = when {
            remoteVersion.isEmpty() -> {
                val localVersion = KV.getAppInt("cur_show_privacy", -1)
                // Shown unless version 2 is already stored; a stored -1 (nothing stored yet) or 1
                // yields the dialog, and this built-in case never counts as an upgrade.
                if (localVersion != 2) {
                    Privacy(
                        privacyTitle = AppStorage.application.getString(R.string.eula_alert_title),
                        privacyDesc = AppStorage.application.getString(R.string.eula_alert_content),
                        privacyVersion = 2,
                        privacyAgreeTxt = AppStorage.application.getString(R.string.eula_confirm_action),
                        privacyDisagreeTxt = AppStorage.application.getString(R.string.eula_refuse_action),
                        privacyDisagreeToast = AppStorage.application.getString(R.string.eula_refuse_toast),
                        isUpgrade = false
                    )
                } else {
                    null
                }
            }
            else -> {
                // A non-numeric remote version is logged and returns false, so no dialog appears.
                val remoteVersionInt = try {
                    remoteVersion.toInt()
                } catch (e: NumberFormatException) {
                    MDLog.printErrStackTrace("checkShowPrivacy", e)
                    return false
                }

                val localVersion = KV.getAppInt("cur_show_privacy", -1)
                // isUpgrade is true whenever any version was stored before, since -1 means none
                // was.
                val sp = Privacy(
                    privacyTitle = AppStorage.application.getString(R.string.eula_alert_title),
                    privacyDesc = AppStorage.application.getString(R.string.eula_alert_content),
                    privacyVersion = remoteVersionInt,
                    privacyAgreeTxt = AppStorage.application.getString(R.string.eula_confirm_action),
                    privacyDisagreeTxt = AppStorage.application.getString(R.string.eula_refuse_action),
                    privacyDisagreeToast = AppStorage.application.getString(R.string.eula_refuse_toast),
                    isUpgrade = localVersion != -1
                )

                // Only a strictly newer version counts: remote 3 against stored 3 returns false,
                // while remote 4 against stored 3 shows an upgrade dialog.
                if (sp.privacyVersion > localVersion) {
                    sp
                } else {
                    null
                }
            }
        } ?: return false


        // falls back to the current activity when none is given
        val targetActivity = activity ?: LifecycleTracker.getCurrentActivity()

        // privacyShowing prevents a second dialog from stacking on one that is flagged as open;
        // this code sets it but never clears it.
        if (targetActivity is AppCompatActivity && !privacyShowing) {
            privacyShowing = true
            val d = PrivacyDialog.newInstance(privacy, PrivacyDialogListener(listener))
            // The fragment tag carries the version, for example privacyDialog[3].
            d.showAllowStateLoss(targetActivity.supportFragmentManager, "privacyDialog[${privacy.privacyVersion}]")
        }

        return true
    }
}
