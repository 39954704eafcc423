/*
 * Builds top-sheet dialog fragments from a layout and theme that subclasses supply. The base
 * inflates the layout, optionally fixes the root height, and sets the sheet behavior's peek height
 * and hideability. It then runs initViews, initEvent and initData in that order. Each show variant
 * is followed by an onShow hook, and dismiss tolerates state loss.
 */
package com.zenmerex.moxie.gallery.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.gallery.widget.TopSheetDialog
import com.zenmerex.pep.R

/**
 * RoundDialog base class.
 * 按需复写 getThemeStyle 以定制自己的 Dialog 样式
 */
abstract class RoundTopSheetDialogFrag : TopSheetDialogFragment(), DialogInterface.OnDismissListener {

    /**
     * Set in onCreateView, so subclasses may use it only from initViews onward.
     */
    lateinit var rootView: View

    @Suppress("MemberVisibilityCanBePrivate")
    open val sheetPeekHeight: Int
        get() = UIUtil.getScreenHeight()

    open fun getThemeStyle(): Int = R.style.BaseTopSheetDialog

    /**
     * Zero or less keeps the inflated height; a positive value overrides it in onViewCreated.
     */
    open val dialogHeight: Int = 0

    open fun behaviorHideable(): Boolean = true

    @Suppress("SameParameterValue")
    abstract fun getLayoutResId(): Int

    abstract fun initViews()

    open fun initEvent() = Unit

    open fun initData() = Unit

    override fun getTheme(): Int = getThemeStyle()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutResId = getLayoutResId()
        rootView = inflater.inflate(layoutResId, null)
        return rootView
    }

    override fun dismiss() {
        // Avoids the IllegalStateException that a plain dismiss throws once the host has saved its
        // state.
        super.dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (dialogHeight > 0) {
            view.layoutParams = view.layoutParams.apply {
                height = dialogHeight
            }
        }

        //修改弹窗高度为屏幕总高度
        dialog?.let {
            if (it is TopSheetDialog) {
                // Applied only when the dialog is a TopSheetDialog; by default the peek height
                // equals the full screen height.
                it.topSheetBehavior.apply {
                    peekHeight = sheetPeekHeight
                    isHideable = behaviorHideable()
                }
            }
        }

        initViews()
        initEvent()
        initData()
    }

    open fun onShow() {
    }

    /**
     * onShow runs as soon as show returns, when the transaction may not be committed yet and the
     * view can still be absent.
     */
    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        val ret = super.show(transaction, tag)
        onShow()
        return ret
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        super.showNow(manager, tag)
        onShow()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        onShow()
    }
}
