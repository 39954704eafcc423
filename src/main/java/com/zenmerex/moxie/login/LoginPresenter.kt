/*
 * Sends sign-in, SMS-code and profile requests through LoginApi. Each response goes to a
 * subscriber bound to this presenter and the LoginView. Every call creates a fresh API client and
 * subscribes through BasePresenter, which holds the lifecycle.
 */
package com.zenmerex.moxie.login

import androidx.lifecycle.Lifecycle
import app.login.CodeSentSubscriber
import app.login.LoginApi
import app.login.LoginView
import app.login.SignInSubscriber
import app.login.SubmitInfoSubscriber
import app.net.ApiClient
import com.tellavo.framework.mvp.BasePresenter

class LoginPresenter(val view: LoginView, lifecycle: Lifecycle)
    : BasePresenter(lifecycle), LoginContract.Presenter {

    fun loginByCode(phone: String, code: String, signInSource: String) {
        subscribe(ApiClient.create(LoginApi::class.java).signIn(phone, code, signInSource),
                SignInSubscriber(this, view))
    }

    fun sendSmsCode(phone: String) {
        subscribe(ApiClient.create(LoginApi::class.java).sendSmsCode(phone),
                CodeSentSubscriber(this, view))
    }

    fun updateUserInfo(name: String, avatar: String, personDesc: String) {
        // personDesc is sent exactly as given; SubmitUserInfoActivity always passes an empty
        // string.
        subscribe(ApiClient.create(LoginApi::class.java).submitUserInfo(name, avatar, personDesc), SubmitInfoSubscriber(this, view))
    }

}
