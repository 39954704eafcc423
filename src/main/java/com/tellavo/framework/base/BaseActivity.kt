/*
 * Gives every screen one start-up path and shared view helpers. onCreate calls super first, so the
 * window exists before the layout is set. A resource of 0 skips setContentView, which lets a
 * subclass build its views in code. Because the hooks run in a fixed order, initEvent can use
 * views that initView looked up, and initData can use both. Toasts go through Toaster, and
 * activity results are also passed to AccountManager.
 */
package com.tellavo.framework.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.tellavo.framework.mvp.IView
import com.tellavo.framework.util.Toaster
import com.tellavo.zao.account.AccountManager

/**
 * Base screen: sets the layout from [getLayoutRes] (none when 0), then calls [init],
 * [initView], [initEvent] and [initData] in that order.
 */
abstract class BaseActivity : AppCompatActivity(), IView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutRes = getLayoutRes()
        if (layoutRes != 0) {
            setContentView(layoutRes)
        }
        init(savedInstanceState)
        initView()
        initEvent()
        initData()
    }

    @LayoutRes
    open fun getLayoutRes(): Int = 0

    /** Set-up that needs the saved state (null on a first start); runs after the layout is set. */
    open fun init(savedInstanceState: Bundle?) {}

    open fun initView() {}

    open fun initEvent() {}

    open fun initData() {}

    /**
     * Returns the activity itself. BaseSubscriber unwraps this context to an Activity when it
     * shows its loading dialog.
     */
    override fun getContext(): Context? = this

    /** Results go on to the account manager too: a sign-in this screen asked for resumes the action that waited on it. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on after super, whatever its request code.
        AccountManager.instance().onActivityResult(requestCode, resultCode, data)
    }

    /** True while the screen is resumed, i.e. in front of the user. */
    fun isForeground(): Boolean = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    override fun showToast(content: String) {
        Toaster.show(content)
    }

    fun showToast(resId: Int) {
        // Sends the resolved string through showToast(String), so a subclass that overrides that
        // method also changes this one.
        showToast(getString(resId))
    }
}
