/*
 * Shows the login entry screen and decides whether to send the user on to phone-and-code entry. A
 * WebPresenter is given the activity, and a URL passed to showUrl is stored and then checked by
 * tryLogin against a remote flag, SIM state and mobile data. InputPhoneActivity opens only when
 * one of those checks fails. EventBus is registered in initEvent and unregistered in onDestroy.
 * The two subscribers close the screen when another screen posts EmptyPayload or LoginHelper.
 */
package com.zenmerex.moxie.login

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.telephony.TelephonyManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.config.AppConfig
import app.config.RemoteConfigKey
import app.h5.view.H5PageView
import app.login.AgreementCheckClickListener
import app.login.CheckBoxToggleListener
import app.login.LoadingDialogCreator
import app.login.LoginHelper
import app.login.PrivacyPolicySpan
import app.login.UserAgreementSpan
import app.login.model.EmptyPayload
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.StatusBarUtil
import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.R
import com.zenmerex.moxie.h5.presenter.WebPresenter
import com.mm.mmutil.task.MomoMainThreadExecutor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LoginActivity : BaseLoginActivity(), H5PageView {

    companion object {
        /**
         * Lets callers that hold the activity reach the private tryLogin and url.
         */
        fun tryLogin(activity: LoginActivity, url: String) = activity.tryLogin(url)

        fun getUrl(activity: LoginActivity) = activity.url
    }

    private val webPresenter = WebPresenter("eula_privacy_link",
        this,
        lifecycle)

    private val loadingDialogLazy = lazy(LoadingDialogCreator(this@LoginActivity))

    private var url = ""

    override fun showUrl(url: String) {
        this.url = url
        tryLogin(this.url)
    }

    private fun tryLogin(url: String) {
        // The remote value must be exactly the string "1"; null or any other value turns one-key
        // login off before the device checks run.
        var canShowOneKeyLogin = "1" == AppConfig.getValue(RemoteConfigKey.ONECLICK_LOGIN_ENABLE)
        //判断是否有sim卡且开启了移动数据，否则走手机号验证码登录
        if (canShowOneKeyLogin) {
            // Any exception while reading the SIM state counts as having no SIM.
            val hasSIM = try {
                val tm: TelephonyManager? = getSystemService("phone") as TelephonyManager?
                tm?.simState == TelephonyManager.SIM_STATE_READY
            } catch (e: Exception) {
                false
            }
            canShowOneKeyLogin = hasSIM
            if (hasSIM) {
                val ipIsOK: Boolean =
                    try {
                        // Android 8.0 (API 26) and later read isDataEnabled directly, and older
                        // versions call getDataEnabled by reflection. Any exception there,
                        // including a missing method or a null manager, yields false.
                        val telephonyManager =
                            getSystemService("phone") as TelephonyManager?
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            telephonyManager!!.isDataEnabled
                        } else {
                            val mDataConnectionEnabledMethod =
                                telephonyManager!!.javaClass.getDeclaredMethod("getDataEnabled")
                            mDataConnectionEnabledMethod.invoke(telephonyManager) as Boolean
                        }
                    } catch (e: Exception) {
                        false
                    }
                canShowOneKeyLogin = ipIsOK
            }
        }
        // All three checks passed (flag "1", SIM ready, data on), so phone entry is not opened.
        if (canShowOneKeyLogin) {
            return
        }
        InputPhoneActivity.start(this, signinSource)
    }

    override fun showError() {

    }

    override fun getLayoutRes() = com.zenmerex.pep.R.layout.activity_login

    override fun initData() {

    }

    override fun initEvent() {
        // This registration must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.ivClosePage).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvLogin).setOnClickListener(AgreementCheckClickListener(this))
        findViewById<FrameLayout>(R.id.checkBoxLayout).setOnClickListener(CheckBoxToggleListener(this))
    }

    override fun initView() {
        super.initView()
        StatusBarUtil.setStatusBarTransparent(this, com.talvetra.mnn.R.id.content)

        window.setBackgroundDrawable(UIUtil.getDrawable(com.zenmerex.pep.R.drawable.bg_login_main))
        // Padding the root by the status bar height keeps the content below the status bar that
        // was just made transparent.
        findViewById<FrameLayout>(R.id.root).setPadding(0,
            StatusBarUtil.getStatusBarHeight(this),
            0,
            0)

        findViewById<TextView>(R.id.tvLogin).background =
            ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(14f), Color.parseColor("#3C3C3C"))

        val loginDesc = intent.getStringExtra("key_login_desc")
        // The optional "key_login_desc" extra decides whether the description line is shown; a
        // null or empty value hides it.
        if (!loginDesc.isNullOrEmpty()) {
            findViewById<TextView>(R.id.loginDescTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.loginDescTv).text = loginDesc
        } else {
            findViewById<TextView>(R.id.loginDescTv).visibility = View.GONE
        }
        val spanString = SpannableStringBuilder()
        spanString.append("同意《用户协议》《隐私政策》")
        // The text is 14 characters long. Indices 2 to 7 hold the first bracketed title and 8 to
        // 13 the second, and with exclusive end offsets 8 and 14 each span covers exactly one
        // title.
        spanString.setSpan(UserAgreementSpan(this), 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanString.setSpan(PrivacyPolicySpan(this), 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tvPrivacyDes).text = spanString
        // LinkMovementMethod makes the spans clickable, and the transparent highlight hides the
        // tap background.
        findViewById<TextView>(R.id.tvPrivacyDes).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvPrivacyDes).highlightColor = Color.TRANSPARENT

    }

    override fun showError(message: String?) {

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Reading value creates the dialog through LoadingDialogCreator if it does not exist yet,
        // then dismisses it.
        loadingDialogLazy.value?.dismiss()
        // Cancels main-thread tasks filed under the "oneclicklogin" tag so none runs after the
        // activity is gone.
        MomoMainThreadExecutor.cancelAllRunnables("oneclicklogin")
        super.onDestroy()
    }

    /**
     * Closes the screen without setting a result.
     */
    @Subscribe
    fun receive(event: EmptyPayload) {
        finish()
    }

    /**
     * SubmitUserInfoActivity posts LoginHelper before EmptyPayload. With the default posting mode
     * they arrive in that order, so RESULT_OK is set before either finish call.
     */
    @Subscribe
    fun receive(event: LoginHelper) {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
