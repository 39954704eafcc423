/*
 * Shows the About screen: title, app name, a fixed version label, and rows that open the license
 * agreement and privacy policy. A store-rating row is also shown when FeatureFlags.ENABLED is
 * false. Click handling is delegated to listener objects, most of which receive this activity. The
 * companion offers start plus static helpers whose signatures suit listeners: copyVersionInfo
 * takes a View and returns Boolean, and onScoreClicked forwards to openMarketPage.
 */
package com.zenmerex.moxie.usercenter.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.core.ui.listeners.AboutActivityClickListener
import app.core.ui.listeners.AboutBackClickListener
import app.core.ui.listeners.AboutLongClickListener
import app.core.ui.listeners.EulaLinkClickListener
import app.core.ui.listeners.PrivacyLinkClickListener
import app.core.FeatureFlags
import app.device.AppStorage
import app.device.DeviceIds
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.util.Toaster
import com.tellavo.zao.account.AccountManager
import com.zenmerex.moxie.R.id
import com.zenmerex.pep.R

class AboutActivity : BaseActivity() {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }


        @JvmStatic
        fun copyVersionInfo(view: View): Boolean {
            // Builds one plain-text block with one field per line: fixed version numbers, two
            // device identifiers, and the logged-in user id, or an empty string when no user id is
            // available.
            var builder = StringBuilder()
                .append("versionName: " + "3.3.2" + " \n")
                .append("innerVersion: 450 \n")
                .append("outVersion: 450 \n")
                .append("uid: " + DeviceIds.getBuid(AppStorage.getApplication()) + " \n")
                .append("sUid: " + DeviceIds.getMmuid2() + " \n")
                .append("userId: " + (AccountManager.instance().loginUserId ?: ""))
            // The clipboard service is cast as nullable, so a missing service skips the copy
            // through the safe call below while the toast still shows.
            val clipboard =
                AppStorage.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clipData = ClipData.newPlainText("moxie", builder)
            clipboard?.setPrimaryClip(clipData)
            Toaster.show("已复制", Toaster.LENGTH_SHORT)

            // Returning true reports the long press as consumed, as a Boolean result of
            // View.OnLongClickListener means.
            return true
        }

        @JvmStatic
        fun onScoreClicked(activity: AboutActivity) {
            activity.openMarketPage()
        }

    }


    override fun getLayoutRes() = R.layout.activity_setting_about

    override fun initView() {
        findViewById<TextView>(id.tvTitle).text = getString(R.string.setting_about_title)
        findViewById<ImageView>(id.ivBack).setOnClickListener(AboutBackClickListener(this))
        findViewById<TextView>(id.tvAppName).text = getString(R.string.moxie_app_name)
        findViewById<TextView>(id.tvVersionName).text = "3.3.2"
        findViewById<TextView>(id.tvAppName).setOnLongClickListener(AboutLongClickListener.INSTANCE)
        findViewById<FrameLayout>(id.agreementLayout)
            .setOnClickListener(EulaLinkClickListener(this))
        findViewById<FrameLayout>(id.privacyLayout)
            .setOnClickListener(PrivacyLinkClickListener(this))
        // The score row is visible and clickable only while the flag is off; otherwise GONE
        // removes it from layout entirely rather than just hiding it.
        if (!FeatureFlags.ENABLED) {
            findViewById<FrameLayout>(id.scoreLayout).visibility = View.VISIBLE
            findViewById<FrameLayout>(id.scoreLayout)
                .setOnClickListener(AboutActivityClickListener(this))
        } else {
            findViewById<FrameLayout>(id.scoreLayout).visibility = View.GONE
        }
    }

    override fun initData() {
    }

    /**
     * Asks the system to open the store listing for this app's own package through the market
     * scheme. The application context is used here, so FLAG_ACTIVITY_NEW_TASK is needed to start
     * an activity from outside an activity context.
     */
    fun openMarketPage() {
        val uri = "market://details?id=" + AppStorage.getApplication().packageName
        try {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(uri)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            AppStorage.getApplication().startActivity(i)
        } catch (e: Throwable) {
            // No app can open the market link; nothing left to do
        }
    }

}
