/*
 * View contract for loading, order-checking, error and result display, plus a finish call.
 */
package subscribe.view

import com.tellavo.framework.mvp.IView

interface SubscribeView : IView {
    fun showLoadingView()
    fun hideLoadingView()
    fun showOrderChecking()
    fun showError(name: String?, err: String?)
    fun showResult(id: Int?, value: String?, msg: String?)
    fun finish()
}
