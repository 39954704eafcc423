/*
 * Drives the in-app upgrade flow: checkUpgrade picks one of two UpgradeApi calls by the stored
 * is_beta_apk flag, and the matching subscriber hands the result back to showUpdateDialog or
 * showVersionDialog on the main thread. Each dialog appears on the current activity only while
 * that activity is not finishing. Its positive button is wired after show() so that a click first
 * asks for storage permission. A granted permission leads to downloadUpdate or downloadVersion,
 * and both end in downloadApk, which queues the file with the system DownloadManager. A skipped
 * build is kept in app key-value storage under updata_ignore_version.
 */
package app.update

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.view.View
import app.config.AppConfig
import app.config.RemoteConfigKey
import app.device.AppStorage
import app.storage.lifecycle.LifecycleTracker
import com.galravan.mdlog.MDLog
import app.net.ApiClient
import com.tellavo.framework.storage.sp.KV
import com.tellavo.framework.util.Toaster
import com.tellavo.permission.PermissionUtil
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.pep.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * App升级
 */
object AppInitializer {

    val fileProviderAuthority = "com.zenmerex.pep.fileprovider"

    /**
     * Reads the same app key-value flag that checkUpgrade tests directly, and is false when
     * nothing was stored.
     */
    val isBetaApk: Boolean
        get() = KV.getAppBool("is_beta_apk", false)

    /**
     * Records the build so that later automatic checks skip it; showUpdateDialog still shows that
     * build when showToast is true or the update is forced.
     */
    private fun ignoreThisVersion(versionInfo: UpdateInfo, dialog: DialogInterface?, which: Int) {
        VdsAgent.clickOn(dialog, which)
        KV.saveAppValue("updata_ignore_version", versionInfo.build)
        dialog!!.dismiss()
    }

    /**
     * Acts only when the storage permission was granted. The url goes to downloadApk unchanged,
     * and the toast appears even when downloadApk drops a url that has no .apk in it.
     */
    private fun downloadUpdate(versionInfo: UpdateInfo, granted: Boolean, denied: Boolean) {
        if (granted) {
            val url = versionInfo.url

            downloadApk(url)
            Toaster.show(AppStorage.application.getString(R.string.upgrade_download), Toaster.LENGTH_SHORT)
        }
    }

    private fun downloadVersion(versionInfo: VersionInfo, granted: Boolean, denied: Boolean) {
        if (granted) {
            val url = versionInfo.url
            // The package link is the url query parameter of the decoded string, so the whole
            // string is decoded first and the inner value read; if that parameter is absent or
            // empty, no download starts and no toast shows.
            val decodeUrl = URLDecoder.decode(url, "utf-8")

            val downloadUrl = Uri.parse(decodeUrl)
                .getQueryParameter("url")

            if (!TextUtils.isEmpty(downloadUrl)) {
                downloadApk(downloadUrl!!)
                Toaster.show(AppStorage.application.getString(R.string.upgrade_download), Toaster.LENGTH_SHORT)
            }
        }
    }

    private fun downloadApk(url: String) {
        // A link with no .apk anywhere in it is dropped here, so nothing is queued and the caller
        // gets no signal.
        if (!url.contains(".apk")) return

        val manager =
            AppStorage.application.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Every download targets the same file name in the public Downloads folder.
        val request = DownloadManager.Request(Uri.parse(url))

        request.run {
            setTitle(AppStorage.application.resources.getString(R.string.moxie_app_name))
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setAllowedOverRoaming(false)
            setMimeType("application/vnd.android.package-archive")
            allowScanningByMediaScanner()
            setVisibleInDownloadsUi(true)
            //设置下载的路径
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Moxie.apk")
        }
        // enqueue returns at once; the system service runs the transfer, and its notification
        // stays after completion as set above.
        manager.enqueue(request)
    }

    private fun requestUpdatePermission(
        versionInfo: UpdateInfo,
        dialog: AlertDialog,
        activity: Activity,
        view: View
    ) {

        VdsAgent.clickOn(view)

        // A forced update keeps its non-cancelable dialog on screen, so the user cannot leave it
        // while the download is requested; an optional update closes it first.
        if (!versionInfo.isForceUpdate) {
            dialog.dismiss()
        }
        val permission = PermissionUtil.Permission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            activity.getString(R.string.android_permission_storage_des),
            activity.getString(R.string.android_permission_upgrade_storage_explanation)
        )

        // downloadUpdate starts the download only when granted is true.
        PermissionUtil.getInstance().requestPermission(activity, permission) { granted, denied ->
            downloadUpdate(versionInfo, granted, denied)
        }
    }

    private fun requestDownloadPermission(
        dialog: AlertDialog, activity: Activity,
        versionInfo: VersionInfo, view: View
    ) {
        VdsAgent.clickOn(view)
        // This dialog is always dismissed, because the version path has no forced mode.
        dialog.dismiss()
        val permission = PermissionUtil.Permission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            activity.getString(R.string.android_permission_storage_des),
            activity.getString(R.string.android_permission_upgrade_storage_explanation)
        )

        PermissionUtil.getInstance().requestPermission(activity, permission) { granted, denied ->
            downloadVersion(versionInfo, granted, denied)
        }
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        VdsAgent.clickOn(dialog, which)
        dialog.dismiss()
    }

    fun showUpdateDialog(updateInfo: UpdateInfo, showToast: Boolean) {
        val activity = LifecycleTracker.getCurrentActivity()
        if (activity != null && !activity.isFinishing) {
            // Builds up to 450 are treated as not newer: a manual check (showToast true) gets the
            // up-to-date toast, and an automatic check shows nothing.
            if (updateInfo.build <= 450) {
                if (showToast)
                    Toaster.show(
                        AppStorage.application.getString(
                            R.string.upgrade_latest
                        ), 0
                    )
            } else if (showToast || updateInfo.isForceUpdate
                || (KV.getAppInt("updata_ignore_version", 0) != updateInfo.build)
            ) {
                // Reached when the build is above 450 and either the user asked, the update is
                // forced, or the build differs from the stored ignored one. For example, ignored
                // 460 with build 460 on an automatic check shows nothing, while build 461 shows
                // the dialog.
                val builder = AlertDialog.Builder(activity)
                    .setTitle(updateInfo.title)
                    .setMessage(updateInfo.content)
                    .setPositiveButton(
                        AppStorage.application.getString(
                            R.string.upgrade_Background
                        ), null
                    )

                // A forced update gets no cancel button; with setCancelable(false), that leaves
                // the download button as the only way out.
                if (!updateInfo.isForceUpdate) {
                    builder.setNegativeButton(
                        AppStorage.application.getString(
                            R.string.common_cancel
                        )
                    ) { dialog, which ->
                        ignoreThisVersion(updateInfo, dialog, which)
                    }
                }
                val dialog = builder.create()
                dialog.setCancelable(false)
                dialog.show()
                VdsAgent.trySaveNewWindow()
                // A listener set on the shown button replaces the builder's default, which would
                // dismiss the dialog on any click. getButton returns null before show(), so this
                // step must follow it.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { v ->
                    requestUpdatePermission(updateInfo, dialog, activity, v)
                }
            }
        }
    }

    fun showVersionDialog(updateInfo: VersionInfo, showToast: Boolean) {

        val activity = LifecycleTracker.getCurrentActivity()

        if (activity != null && !activity.isFinishing) {
            var notification = false

            val time = updateInfo.time
            // An entry above 450 always notifies. An entry at exactly 450 notifies only when its
            // publish time is past the fixed cutoff. A lower entry, or a time that fails to parse,
            // stays silent.
            if (updateInfo.innerVersion > 450) {
                notification = true
            } else if (updateInfo.innerVersion == 450) {
                // 版本号相同时，仅当发布时间晚于该时间戳（秒）才提示
                @SuppressLint("SimpleDateFormat")
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                // runCatching turns a parse failure into null, so a malformed time string yields
                // no dialog rather than an exception; the text is read in the device's default
                // time zone.
                val date = runCatching {
                    format.parse(time)?.time
                }.getOrNull()
                // date is in milliseconds, hence the division by 1000 before the comparison with
                // the cutoff in seconds.
                if (date != null && 1641528942L < date / 1000)
                    notification = true
            }
            if (!notification) {
                if (showToast)
                    Toaster.show(
                        AppStorage.application.getString(
                            R.string.upgrade_latest
                        ), 0
                    )
            } else {
                // The message is the formatted inner-version string, a newline, then the entry's
                // description; the cancel button only dismisses and stores nothing, so the version
                // is offered again on the next check.
                val dialog = AlertDialog.Builder(activity)
                    .setTitle(AppStorage.application.getString(R.string.upgrade_check_late))
                    .setMessage(
                        String.format(
                            AppStorage.application.getString(R.string.upgrade_inner_version),
                            updateInfo.version
                        ) + "\n"
                                + updateInfo.description
                    )
                    .setPositiveButton(
                        AppStorage.application.getString(
                            R.string.upgrade_Background
                        ), null
                    )
                    .setNegativeButton(
                        AppStorage.application.getString(
                            R.string.common_cancel
                        ), ::dismissDialog
                    )
                    .create()
                dialog.setCancelable(false)
                dialog.show()
                VdsAgent.trySaveNewWindow()
                // As in showUpdateDialog, wiring the listener after show() keeps the dialog open
                // until requestDownloadPermission dismisses it.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { v ->
                    requestDownloadPermission(dialog, activity, updateInfo, v)
                }
            }
        }
    }

    /**
     * 进入首页时的升级检查
     */
    fun init(showToast: Boolean) {
        checkUpgrade(showToast)
    }

    /**
     * 检查升级
     */
    fun checkUpgrade(
        showToast: Boolean
    ) {
        MDLog.e("MOXIE", "---------checkGrade---------", null)
        // When the flag is set, a remote config value of 0 for BETA_APK_CHECK ends the check here,
        // with no toast even on a manual check.
        if (KV.getAppBool("is_beta_apk", false)) {
            if ("0" == AppConfig.getValue(RemoteConfigKey.BETA_APK_CHECK)) {
                return
            }
            // Debug builds query a different project name than release builds.
            val projectName = if (AppStorage.debug) {
                "moxie"
            } else {
                "moxie_oversea"
            }
            // The request runs on the io scheduler and its result is delivered on the main thread,
            // because both subscribers show toasts and dialogs.
            ApiClient.create(UpgradeApi::class.java)
                .fetchProjectPackages(projectName)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    UpgradeCheckSubscriber(
                        showToast
                    )
                )
        } else {
            // Without the flag, the single-record endpoint is used and LatestVersionSubscriber
            // handles its result.
            ApiClient.create(UpgradeApi::class.java)
                .fetchBetaVersion()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    LatestVersionSubscriber(
                        showToast
                    )
                )
        }
    }
}
