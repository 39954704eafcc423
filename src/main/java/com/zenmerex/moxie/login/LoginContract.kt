/*
 * Declares the login presenter contract as an IPresenter with no added members.
 */
package com.zenmerex.moxie.login

import com.tellavo.framework.mvp.IPresenter

class LoginContract {
    interface Presenter : IPresenter
}
