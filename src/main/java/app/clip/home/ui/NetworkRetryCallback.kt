/*
 * Forwards the network error view's retry request to the clip tab fragment's presenter by calling
 * its retry.
 */
package app.clip.home.ui

import com.tellavo.framework.view.NetworkErrorView
import com.zenmerex.moxie.home.view.HomeClipTabFragment

class NetworkRetryCallback(private val fragment: HomeClipTabFragment) : NetworkErrorView.Callback {

    override fun onRetry() {
        fragment.presenter.retry()
    }
}
