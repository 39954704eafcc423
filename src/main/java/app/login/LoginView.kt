/*
 * MVP view contract for login results: code sent, sign-in data, submitted profile, and error text.
 */
package app.login

import com.tellavo.framework.mvp.IView

interface LoginView : IView {
    fun onCodeSent()
    fun onSignInSucceeded(registered: SignInResult)
    fun onUserInfoSubmitted(string: SubmitUserInfoResult)
    fun showError(s: String?)

}
