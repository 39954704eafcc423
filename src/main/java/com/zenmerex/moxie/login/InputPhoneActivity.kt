/*
 * The phone-number step of login. The next button asks the presenter to send an SMS code, and once
 * it is sent VerificationCodeActivity opens with the number and sign-in source. The screen is
 * subscribed to EventBus from initEvent until onDestroy and finishes on any EmptyPayload. Pressing
 * back posts one itself, so it closes every subscribed login screen, including this one.
 */
package com.zenmerex.moxie.login

import android.content.Context
import android.content.Intent
import app.login.PhoneInputWatcher
import app.login.model.EmptyPayload
import com.tellavo.framework.util.StatusBarUtil
import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlinx.android.synthetic.main.activity_input_phone.*

class InputPhoneActivity : BaseLoginActivity() {

    override fun initView() {
        // super reads signinSource, which onCodeSent later forwards.
        super.initView()
        StatusBarUtil.setStatusBarTransparent(this, R.id.content)
        window.setBackgroundDrawable(UIUtil.getDrawable(R.drawable.bg_input_phone_page))
        // The watcher is given this activity.
        etPhone.addTextChangedListener(
            PhoneInputWatcher(
                this
            )
        )
    }

    override fun initEvent() {
        btnVerificationAction.setOnClickListener { onNextClick() }
        // Must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    private fun onNextClick() {
        // The raw field text goes to the presenter without any check here.
        presenter.sendSmsCode(etPhone.text.toString())
    }

    override fun onCodeSent() {
        // The number is read from the field again at callback time, not the value that was sent.
        VerificationCodeActivity.start(
            this,
            etPhone.text.toString(),
            signinSource
        )
    }

    override fun getLayoutRes() = R.layout.activity_input_phone

    override fun onBackPressed() {
        EventBus.getDefault().post(EmptyPayload())
        super.onBackPressed()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun receive(payload: EmptyPayload) {
        finish()
    }

    companion object InputPhoneNavigator {
        fun start(context: Context, signinSource: String) {
            val intent = Intent(context, InputPhoneActivity::class.java)
            intent.putExtra("signin_source",signinSource)
            // FLAG_ACTIVITY_NEW_TASK lets start be called with a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
