/*
 * Base for presenters bound to a WebViewHost; Rx subscriptions collect in one CompositeDisposable
 * that dispose() releases, ignoring repeat calls.
 */
package app.webview.bridge

import io.reactivex.disposables.CompositeDisposable

abstract class BasePresenter2<T>(val view: WebViewHost) {

    val disposables = CompositeDisposable()

    open fun dispose() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

}
