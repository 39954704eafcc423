/*
 * Base activity whose initView finds a toolbar in the layout and connects its navigation button to
 * onBackPressed. Both title setters write to that toolbar when it exists and otherwise fall back
 * to the activity title.
 */
package com.tellavo.framework.base

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.tellavo.framework.R

/**
 * Toolbar抽象类
 */
abstract class BaseToolbarActivity : BaseActivity() {

    private var toolbar: Toolbar? = null

    override fun initView() {
        initToolbar()
    }

    override fun setTitle(titleId: Int) {
        if (toolbar != null) {
            toolbar!!.setTitle(titleId)
        } else {
            super.setTitle(titleId)
        }
    }

    override fun setTitle(title: CharSequence?) {
        if (toolbar != null) {
            toolbar!!.title = title
        } else {
            super.setTitle(title)
        }
    }

    /**
     * If the layout has no R.id.activity_view_toolbar, the toolbar stays null and the title
     * setters fall back to super.
     */
    open fun initToolbar() {

        toolbar = findViewById(R.id.activity_view_toolbar)

        if (toolbar == null) return

        toolbar!!.setNavigationOnClickListener(View.OnClickListener {
            onBackPressed()
        })
    }

    fun getToolbar(): Toolbar? {
        return toolbar
    }

    fun setToolbar(toolbar: Toolbar?) {
        this.toolbar = toolbar
    }
}
