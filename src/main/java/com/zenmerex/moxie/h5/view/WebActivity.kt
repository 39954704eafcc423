/*
 * Shows a web page in a WebFragment, loaded either from a URL passed in the launch intent or from
 * a page label that WebPresenter resolves while a loading overlay is shown. The companion start
 * methods put the extras that onCreate reads: toolbar visibility, back behaviour, then the URL or
 * the label. With a label, showUrl or showError, the H5PageView callbacks, later end the loading
 * state by opening the fragment or closing the screen. Back presses go to the fragment's WebView
 * history first, and the loading helpers may be called from any thread.
 */
package com.zenmerex.moxie.h5.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import app.shared.core.h5.WebEvent
import app.webview.bridge.BasePresenter2
import app.webview.bridge.BridgeTarget
import app.h5.view.H5PageView
import com.tellavo.framework.base.BaseToolbarActivity
import com.tellavo.framework.view.LoadingView
import com.zenmerex.moxie.h5.presenter.WebPresenter
import com.zenmerex.pep.R
import com.mm.mmutil.task.MomoMainThreadExecutor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * T is the presenter type that getPresenter casts to; createPresenter returns null here, so the
 * fragment registers no page presenter unless a subclass overrides it.
 */
open class WebActivity<out T : BasePresenter2<out BridgeTarget>> : BaseToolbarActivity(), H5PageView, WebFragment.WebHost {

    protected var fragment: WebFragment? = null
    /**
     * When true, back closes the screen at once instead of stepping back through WebView history.
     */
    private var backDirect: Boolean = false

    private var titleView: TextView? = null
    /**
     * Assigned in onCreate and made visible only when the toolbar is hidden, so the screen still
     * has a way back.
     */
    private lateinit var backImg: ImageView

    private var loadingContainer: ViewGroup? = null
    private var loadingView: LoadingView? = null

    companion object {


        @JvmOverloads
        fun startPageForResult(activity: Activity,
                               requestCode: Int,
                               pageLabel: String, intent: Intent? = null,
                               backDirect: Boolean = false,
                               showToolbar: Boolean = true) {
            activity.startActivityForResult(buildIntent(activity, intent, null, pageLabel, backDirect, showToolbar),
                    requestCode)
        }

        @JvmOverloads
        fun startWebUrl(context: Context,
                        webUrl: String,
                        intent: Intent? = null,
                        backDirect: Boolean = false,
                        showToolbar: Boolean = true) {
            context.startActivity(buildIntent(context, intent, webUrl, null, backDirect, showToolbar))
        }

        @JvmOverloads
        fun startPage(context: Context,
                      pageLabel: String,
                      intent: Intent? = null,
                      backDirect: Boolean = false,
                      showToolbar: Boolean = true) {
            context.startActivity(buildIntent(context, intent, null, pageLabel, backDirect, showToolbar))

        }

        /**
         * Reuses the caller's intent when one is given, keeping its component and other extras,
         * and always writes all four extras. The start methods pass exactly one of url and
         * pageLabel, and onCreate prefers the URL when both are set.
         */
        fun buildIntent(
            context: Context,
            intent: Intent?,
            url: String?,
            pageLabel: String?,
            backDirect: Boolean,
            showToolbar: Boolean): Intent {
            val resultIntent = intent ?: Intent(context, WebActivity::class.java)

            resultIntent.putExtra("p_web_url", url)
            resultIntent.putExtra("p_page_label", pageLabel)
            resultIntent.putExtra("back_direct", backDirect)
            resultIntent.putExtra("show_toolbar", showToolbar)
            return resultIntent
        }
    }

    override fun onBackPressed() {
        // The fragment returns true only when its WebView went back a page, so the default back
        // (finishing) runs when there is no history, no fragment, or backDirect is set.
        if (backDirect || fragment == null || !fragment!!.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun showError() {
        hideLoading()
        finish()
    }

    /**
     * Returning null means WebFragment adds no "moxieJSBridge" object.
     */
    override fun createPresenter(webView: WebView): T? {
        return null
    }

    override fun initToolbar() {
        super.initToolbar()
        // The layout may lack this view; setPageTitle then falls back to the activity title.
        titleView = findViewById(R.id.web_title_textview)
    }

    override fun showUrl(url: String) {
        showWebFragment(url)
        hideLoading()
    }

    override fun setPageTitle(title: String) {
        // Empty titles are ignored, so the previous title stays.
        if (!TextUtils.isEmpty(title)) {
            if (titleView != null) {
                titleView?.text = title
            } else {
                this.title = title
            }
        }
    }

    fun setBackDirect(backDirect: Boolean) {
        this.backDirect = backDirect
    }

    /**
     * The safe cast gives null when there is no fragment, no presenter, or a presenter of another
     * type.
     */
    fun getPresenter() = (fragment?.getPresenter() as? T)

    open fun showWebFragment(url: String) {
        fragment = WebFragment.newInstance(url)
        // commitAllowingStateLoss lets the commit go through even after state was saved, for
        // example when showUrl arrives late from the async label lookup.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment!!)
            .commitAllowingStateLoss()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        backImg = findViewById(R.id.backImg)
        backImg.setOnClickListener(::onBackClick)
        loadingContainer = findViewById(R.id.loadingContainer)
        loadingView = findViewById(R.id.loadingView)
        intent?.let {
            val showToolbar = it.getBooleanExtra("show_toolbar", true)
            if (!showToolbar) {
                getToolbar()?.visibility = View.GONE
                backImg.visibility = View.VISIBLE

            }
            setBackDirect(it.getBooleanExtra("back_direct", false))
            // A URL wins: the return skips both the label lookup and the finish below.
            val url = it.getStringExtra("p_web_url")
            url?.let { u ->
                showWebFragment(u)
                return

            }
            val pageLabel = it.getStringExtra("p_page_label")
            pageLabel?.let { label ->
                showLoading()
                // The lookup is tied to this lifecycle; the overlay stays up until showUrl or
                // showError hides it.
                WebPresenter(label, this, lifecycle).fetchData()
                return
            }
            // With neither a URL nor a label there is nothing to show.
            finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }


    fun showLoading() {
        // View changes must run on the main thread, so calls from other threads are posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showLoadingView()
        } else {
            MomoMainThreadExecutor.post { showLoadingView() }
        }
    }


    private fun showLoadingView() {
        loadingContainer?.visibility = View.VISIBLE
        loadingView?.show(true)
    }


    private fun hideLoadingView() {
        loadingContainer?.visibility = View.GONE
        loadingView?.show(false)
    }


    fun hideLoading() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            hideLoadingView()
        } else {
            MomoMainThreadExecutor.post { hideLoadingView() }
        }
    }

    override fun getLayoutRes() = R.layout.web_activity

    @Subscribe
    fun receiveEvent(event: WebEvent?) {
        if (event == null) {
            throw NullPointerException()
        }
    }

    /**
     * Unlike the system back, this button ignores WebView history and backDirect.
     */
    private fun onBackClick(v: View?) {
        finish()
    }

    override fun onWebDetached() {

    }
}
