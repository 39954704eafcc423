/*
 * Coordinates sharing and share-code handling. It forwards WeChat and QQ shares to ShareSdk, opens
 * those apps, reads the clipboard for share codes, and reports redemptions and successful shares
 * to the server. State lives in mutable singleton fields: qqShare and sessionShare hold the target
 * of the last share, and reportShareSuccess reads shareCode, pageSource and trackParams. Codes
 * copied through copyToClipboard are stored locally, so ClipboardChecker skips them instead of
 * redeeming the user's own code.
 */
package app.share

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import app.device.AppStorage
import app.storage.lifecycle.LifecycleTracker
import app.fusion.clip.Statistics
import com.galravan.mdlog.MDLog
import app.net.ApiClient
import com.tellavo.framework.storage.sp.KV
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.share.bean.ShareConfigInfo
import com.zenmerex.pep.R
import com.mm.mmutil.StringUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object ShareHelper {


    /**
     * Target of the last QQ share: true for QQ, false for Qzone; QqShareListener reads it.
     */
    var qqShare: Boolean = false
    /**
     * True when the last WeChat share went to a chat session, false for the timeline.
     */
    var sessionShare: Boolean = false

    var shareCode = ""
    var pageSource = ""

    /**
     * When null, reportShareSuccess skips the statistics event but still records the share.
     */
    var trackParams: HashMap<String, Any?>? = null

    fun shareTextToWeChat(config: ShareConfigInfo, sessionShare: Boolean) {
        this.sessionShare = sessionShare
        ShareSdk.shareTextToWeChat(config, sessionShare)
    }

    fun shareWebpageToWeChat(config: ShareConfigInfo, thumb: Bitmap, sessionShare: Boolean) {
        this.sessionShare = sessionShare
        ShareSdk.shareWebpageToWeChat(config, thumb, sessionShare)
    }

    fun shareToQq(activity : Activity, config: ShareConfigInfo, qqShare: Boolean) {
        this.qqShare = qqShare
        ShareSdk.shareToQq(activity, config, qqShare)
    }

    fun handleActivityResult(requestCode : Int, resultCode : Int, data : Intent?) {
        ShareSdk.onQqActivityResult(requestCode, resultCode, data)
    }

    /**
     * Any failure of the package lookup, including a missing package, counts as not installed.
     */
    fun isAppInstalled(context : Context, uri : String) : Boolean {
        return try {
            context.packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            true
        } catch (t : Throwable) {
            false
        }
    }

    /**
     * Shows a toast instead when WeChat is missing. NEW_TASK is set because the intent starts from
     * the application context, not from an activity.
     */
    fun openWeChat() {
        val ctx = AppStorage.application
        if (!isAppInstalled(ctx, "com.tencent.mm")) {
            Toaster.show(AppStorage.application.getString(R.string.share_weixin_uninstall_toaster), Toaster.LENGTH_SHORT)
            return
        }

        val intent = Intent()
        intent.action = "Android.intent.action.VIEW"
        intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        AppStorage.application.startActivity(intent)
    }

    fun openQq() {
        val ctx = AppStorage.application
        if (!isAppInstalled(ctx, "com.tencent.mobileqq")) {
            Toaster.show(AppStorage.application.getString(R.string.share_qq_uninstall_toaster), Toaster.LENGTH_SHORT)
            return
        }

        val intent = Intent()
        intent.action = "Android.intent.action.VIEW"
        intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        AppStorage.application.startActivity(intent)
    }

    fun handleShareConfig(info: ShareConfigInfo?) {
    }

    const val TAG = "ShareHelper"
    private val SELF_SHARE_CODE = "self_share_code"


    /**
     * 保存自己的邀请码
     */
    fun saveSelfShareCode(inviteCode: String) {
        if (StringUtils.isEmpty(inviteCode)) {
            return
        }
        // Codes are appended to one comma-separated string, so saving ab1 then cd2 stores
        // "ab1,cd2,".
        var code = KV.getAppString(SELF_SHARE_CODE, "")
        code += inviteCode + ","
        KV.saveAppValue(SELF_SHARE_CODE, code)
    }

    fun readClipboardShareCode() {
        val activity = LifecycleTracker.getCurrentActivity()
        if (activity == null || activity.isFinishing) return

        val onResult: (String) -> Unit = ClipboardChecker

        // Android 10 and later let only the focused app read the clipboard. On those versions the
        // read runs in a runnable posted to the decor view, and the same runnable is also handed
        // to ActivityLifecycleRunner. A null window or decor view sends empty text at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val runnable = Runnable { readClipboardAndNotify(activity, onResult) }
            activity.registerActivityLifecycleCallbacks(ActivityLifecycleRunner(runnable))

            if (activity.window?.decorView?.post(runnable) == null) {
                onResult("")
            }

        } else {
            // Older versions read the first clip item right away. Any exception is logged, and the
            // callback still runs, with empty text if nothing was read.
            var content = ""

            try {
                val clipboardManager = AppStorage.application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                if (clipboardManager?.hasPrimaryClip() == true) {
                    val primaryClip = clipboardManager.primaryClip
                    if (primaryClip != null && primaryClip.itemCount >= 1) {
                        primaryClip.getItemAt(0)?.apply {
                            content = text?.toString() ?: ""
                        }
                    }
                }
            } catch (e: Exception) {
                MDLog.printErrStackTrace("MOXIE", e)
            }
            onResult(content)
        }
    }

    /**
     * The callback receives the first item's text, or empty text when there is no clip, no item or
     * a read exception.
     */
    private fun readClipboardAndNotify(context: Context, onResult: (String) -> Unit) {
        try {
            val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

            if (clipboardManager?.hasPrimaryClip() == true) {
                val primaryClip = clipboardManager.primaryClip
                if (primaryClip != null && primaryClip.itemCount >= 1) {
                    onResult(primaryClip.getItemAt(0)?.text?.toString() ?: "")
                    return
                }
            }
        } catch (e: Exception) {
            // 读取失败时回调空内容
        }
        onResult("")
    }

    /**
     * 上报粘贴板中的分享码，并打开服务端返回的跳转
     */
    fun redeemShareCode(code: String) {
        // Posts the code on an IO thread and delivers the response on the main thread to
        // GotoSubscriber, which may open the returned link.
        Statistics.trackEvent("clip_view_from_share_code")
        ApiClient.create(ShareApi::class.java).clipShare(code)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(GotoSubscriber())
    }

    /**
     * Writes the share way into trackParams itself, so the map keeps the latest way between calls.
     */
    fun reportShareSuccess( shareWay : String) {
        trackParams?.let {
            it["way"] = shareWay
            Statistics.trackClipShare(it)
        }

        ApiClient.create(ShareApi::class.java).recordShare(shareCode, pageSource)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(ShareRecordSubscriber())


    }

    /**
     * 复制到粘贴板
     */
    fun copyToClipboard(code: String?, toast: String?) {
        if (StringUtils.isEmpty(code)) return

        (AppStorage.application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?).let {
            val clip = ClipData.newPlainText("moxie", code)
            it?.setPrimaryClip(clip)
            if (!TextUtils.isEmpty(toast)) Toaster.show(toast, Toaster.LENGTH_SHORT)
            saveSelfShareCode(code!!)//保存自己的邀请码，避免再次启动app时读到剪切板弹出链接
        }
    }

    /**
     * Checks for a substring of the stored comma-separated list: with "ab12,cd34," saved, "cd34"
     * returns true. An empty code or an empty list returns false.
     */
    fun isSelfShareCode(code: String): Boolean {
        if (StringUtils.isEmpty(code)) return false
        val selfCode = KV.getAppString(SELF_SHARE_CODE, "")
        return if (StringUtils.isEmpty(selfCode)) false else selfCode!!.contains(code)

    }

}
