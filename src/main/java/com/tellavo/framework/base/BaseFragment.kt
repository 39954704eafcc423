/*
 * Base for fragments. The view is inflated from getLayout, stored in contentView and handed to
 * initView before onCreateView returns, so initView runs before onViewCreated. initData waits for
 * onActivityCreated, which comes after the host activity's onCreate, so it can use both the
 * activity and the views. By default onBackPressed reports that back was not handled.
 */
package com.tellavo.framework.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.tellavo.framework.mvp.IView
import com.tellavo.framework.util.Toaster

/**
 * Base fragment: inflates [getLayout] as [contentView] and passes it to [initView] when the view
 * is made; [initData] runs once the view is attached to the fragment (onActivityCreated).
 */
abstract class BaseFragment : Fragment(), IView {

    /**
     * Set in onCreateView. Reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var contentView: View

    @LayoutRes
    abstract fun getLayout(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself, and attaching it here too would add it twice.
        contentView = inflater.inflate(getLayout(), container, false)
        initView(contentView)
        return contentView
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
    }

    open fun initView(contentView: View) {}

    open fun initData() {}

    /**
     * True when the fragment handled back itself.
     */
    open fun onBackPressed(): Boolean = false

    override fun showToast(content: String) {
        Toaster.show(content)
    }

    /**
     * Makes the fragment of a page when the page is first shown (e.g. a panel group's tab).
     */
    fun interface FragmentProvider {
        fun createFragment(): Fragment
    }
}
