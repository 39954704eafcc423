package app.webview.bridge

import d.b.b.a_2

abstract class BasePresenter2<T>(val view: WebViewHost) {

    val disposables = a_2()

    open fun dispose() {
        // Disposes only once; repeated calls are no-ops.
        if (!disposables.b_3) {
            disposables.dispose()
        }
    }

}
