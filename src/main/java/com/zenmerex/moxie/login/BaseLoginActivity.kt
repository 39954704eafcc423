/*
 * Common base for login screens; it acts as the LoginView for a LoginPresenter. initView reads the
 * sign-in source from the intent. On a successful sign-in, the account is logged in through
 * AccountManager. If the user still needs info and the source requires it, SubmitUserInfoActivity
 * is launched with request code 1000. Otherwise, and also after that screen returns OK,
 * LoginHelper and EmptyPayload are posted on EventBus and the activity finishes.
 */
package com.zenmerex.moxie.login

import android.app.Activity
import android.content.Intent
import app.login.LoginGuard
import app.login.LoginHelper
import app.login.LoginView
import app.login.SignInResult
import app.login.SubmitUserInfoResult
import app.login.model.EmptyPayload
import com.tellavo.framework.base.BaseToolbarActivity
import com.tellavo.zao.account.AccountManager
import org.greenrobot.eventbus.EventBus

/**
 * Base class for login activities, implements LoginView.
 */
open class BaseLoginActivity : BaseToolbarActivity(), LoginView {
    /**
     * Built during construction with this activity as its view, and exposed for subclasses such as
     * InputPhoneActivity.
     */
    public val presenter: LoginPresenter = LoginPresenter(this, lifecycle)
    /**
     * This single instance is filled and passed to login on each sign-in success.
     */
    private var accountUser: AccountUser = AccountUser();

    /**
     * Stays empty when the intent has no "signin_source" extra.
     */
    var signinSource :String = ""
        private set

    override fun initView() {
        initToolbar()
        intent.getStringExtra("signin_source")?.let {
            signinSource = it
        }
    }
    /**
     * Errors and code-sent notices are ignored here; subclasses override what they need.
     */
    override fun showError(msg: String?) {
        // do nothing
    }

    override fun onCodeSent() {
        // do nothing
    }

    override fun onSignInSucceeded(successInfo: SignInResult) {
        accountUser.token = successInfo.token
        accountUser.userInfo = successInfo.userInfo
        // needInfo is the inverse of isSkipInfo. The branch below tests userInfo.needInfo instead
        // and throws if userInfo is null.
        accountUser.setNeedInfo(!successInfo.isSkipInfo)
        AccountManager.instance().login(accountUser);
        if(successInfo.userInfo!!.needInfo && LoginGuard.needsLoginInfo(signinSource)){
            val loginIntent = Intent(this, SubmitUserInfoActivity::class.java);
            loginIntent.putExtra("signin_source", signinSource)
            startActivityForResult(loginIntent, 1000)
        }else {
            // EmptyPayload makes subscribed screens such as InputPhoneActivity finish as well.
            EventBus.getDefault().post(LoginHelper())
            EventBus.getDefault().post(EmptyPayload())
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than OK for request 1000 leaves this screen open.
        if(resultCode == Activity.RESULT_OK && requestCode == 1000){
            EventBus.getDefault().post(LoginHelper())
            EventBus.getDefault().post(EmptyPayload())
            finish()
        }
    }

    override fun onUserInfoSubmitted(info: SubmitUserInfoResult) {
    }

    companion object
}
