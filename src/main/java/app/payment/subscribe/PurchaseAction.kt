/*
 * When invoked, starts the stored purchase only if the presenter's view is an Activity that is not
 * finishing and the account is not VIP.
 */
package app.payment.subscribe

import android.app.Activity
import app.login.LoginCallback
import com.tellavo.zao.account.AccountManager
import com.zenmerex.moxie.payment.bean.PurchaseParams
import com.zenmerex.moxie.payment.presenter.SubscribePresenter

class PurchaseAction(private val presenter: SubscribePresenter, private val params: PurchaseParams): LoginCallback{

    override fun onLoginRequired() {
        val context = presenter.view
        if(context is Activity && !context.isFinishing && !AccountManager.instance().isVip){
            presenter.purchase(params)
        }
        // Cleared whether or not the purchase started.
        presenter.loginCallback = null
    }
}
