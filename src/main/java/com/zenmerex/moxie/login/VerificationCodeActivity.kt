/*
 * Runs the screen where the user enters an SMS code sent to the phone number passed in by start. A
 * Timer drives CountdownTask once per second. It is started in initData, restarted whenever
 * onCodeSent reports a new code, and cancelled in onDestroy. The resend link and the login button
 * hand the number to the presenter, while showTips and showError report status in one shared tip
 * line. EventBus registration in initEvent is paired with unregistration in onDestroy.
 */
package com.zenmerex.moxie.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import app.login.CountdownTask
import app.login.VerificationCodeWatcher
import app.login.model.EmptyPayload

import com.tellavo.framework.util.StatusBarUtil
import com.tellavo.framework.util.UIUtil
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.mnn.R
import com.zenmerex.moxie.R.id

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.util.Timer

class VerificationCodeActivity : BaseLoginActivity() {
    var countdown = 60
    var timer: Timer? = null
        private set
    private lateinit var phone: String

    companion object {
        /**
         * The "phone" key must match the key initView reads back.
         */
        fun start(context: Context, phone: String, signinSource: String) {
            with(Intent(context, VerificationCodeActivity::class.java)) {
                putExtra("phone", phone)
                putExtra("signin_source", signinSource)
                context.startActivity(this)
            }
        }
    }

    override fun initData() {
        startCountdown()
    }

    override fun initEvent() {
        findViewById<TextView>(id.tvGetCode).setOnClickListener { view: View ->
            VdsAgent.clickOn(view)
            // Resetting to 60 here does not restart the timer; that happens only once onCodeSent
            // is called.
            countdown = 60
            presenter.sendSmsCode(phone)
        }
        findViewById<ImageView>(id.ivDeleteInput).setOnClickListener { view: View ->
            VdsAgent.clickOn(view)
            findViewById<EditText>(id.etCode).setText("")
        }
        findViewById<EditText>(id.etCode).addTextChangedListener(VerificationCodeWatcher(this))
        findViewById<Button>(id.btnVerificationAction).setOnClickListener { view: View ->
            VdsAgent.clickOn(view)
            // Login is attempted only with at least six characters, so input such as "12345" is
            // ignored without any message.
            if(findViewById<EditText>(id.etCode).text != null && findViewById<EditText>(id.etCode).text.toString().length>=6){
                presenter.loginByCode(phone, findViewById<EditText>(id.etCode).text.toString(), signinSource)
            }
        }
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        // Assigned before super.initView and before showTips below, because reading the lateinit
        // phone before assignment throws.
        phone = intent.getStringExtra("phone")
        super.initView()

        StatusBarUtil.setStatusBarTransparent(this,R.id.content)
        window.setBackgroundDrawable(UIUtil.getDrawable(com.zenmerex.pep.R.drawable.bg_verification_code_page))
        showTips(getString(com.zenmerex.pep.R.string.login_send_msg_tip, phone), "#B8B8B8")
    }

    override fun getLayoutRes(): Int {
        return com.zenmerex.pep.R.layout.activity_verification_code
    }

    override fun onCodeSent() {
        showTips(getString(com.zenmerex.pep.R.string.login_send_msg_tip, phone), "#B8B8B8")
        startCountdown()
    }

    override fun showError(msg :String?) {
        msg?.let {
            showTips(it, "#FF7C7C")
        }
    }

    /**
     * Each call cancels any running timer and replaces it with a new Timer, which onDestroy
     * cancels.
     */
    fun startCountdown() {
        timer?.cancel()
        timer = Timer()
        // A zero delay makes the first tick run at once, then one every 1000 ms.
        timer?.schedule(CountdownTask(this), 0L, 1000L)
    }

    fun showTips(text: String, color: String) {
        // color is a hex string, "#B8B8B8" for tips or "#FF7C7C" for errors; Color.parseColor
        // throws on a malformed one.
        findViewById<TextView>(id.tvTips).setTextColor(Color.parseColor(color))
        findViewById<TextView>(id.tvTips).setText(text)
    }

    override fun onDestroy() {
        timer?.cancel()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun receive(event: EmptyPayload) {
        // Finishes only when isForeground returns false, so a visible screen stays open.
        if (!isForeground()) {
            finish()
        }
    }
}
