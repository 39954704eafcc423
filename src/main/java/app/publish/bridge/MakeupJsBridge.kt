/*
 * Forwards JavaScript calls from a WebView to a load callback: fetchContent reports completion,
 * and publishMakeup passes on decoded text.
 */
package app.publish.bridge

import android.webkit.JavascriptInterface
import app.webview.bridge.BasePresenter2
import app.webview.bridge.WebViewHost
import app.h5.callback.WebLoadCallback
import com.google.gson.Gson
import java.lang.ref.WeakReference

class MakeupJsBridge(
    callback: WebLoadCallback?,
    view: WebViewHost
) : BasePresenter2<MakeupJsInterface>(view) {

    /**
     * Held weakly; once the callback is collected, both bridge methods silently do nothing.
     */
    private val viewRef = WeakReference(callback)

    private val codec by lazy { Gson() }

    fun createJsInterface(): MakeupJsInterface? {
        return WebPublishBridgeImpl(view.webView)
    }

    @JavascriptInterface
    fun fetchContent() {
        viewRef.get()?.onComplete()
    }

    // 发布美颜
    @JavascriptInterface
    fun publishMakeup(data : String) {
        // Gson decodes the argument as a JSON string literal, which removes its quotes and
        // escapes.
        viewRef.get()?.read(codec.fromJson(data, String::class.java))
    }

}
