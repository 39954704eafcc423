/*
 * Base bottom sheet fragment: subclasses supply a layout and init hooks, and the base inflates the
 * layout, sizes the sheet and calls initViews, initEvent and initData in that order once the view
 * exists. Every show path calls the onShow hook after requesting display, and the manager-based
 * ones return silently when the manager has saved state or is destroyed. Dismissal always allows
 * state loss.
 */
package com.tellavo.framework.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.tellavo.framework.R
import com.tellavo.framework.util.UIUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior

abstract class RoundBottomSheetDialogFrag : BottomSheetDialogFragment(),
    DialogInterface.OnDismissListener {
    val TAG = RoundBottomSheetDialogFrag::class.java.simpleName

    lateinit var rootView: View

    lateinit var behavior: BottomSheetBehavior<View>

    open fun getThemeStyle(): Int {
        return R.style.BaseBottomSheetDialog
    }

    /**
     * Routing getTheme through getThemeStyle lets subclasses swap the style used when
     * onCreateDialog builds the dialog.
     */
    override fun getTheme(): Int {
        return getThemeStyle()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(getLayoutResId(), null)
        return rootView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 设置高度
        setDialogHeight(view)
        initViews()
        initEvent()
        initData()
    }

    /**
     * This overload has no saved-state check and returns the back stack id from the base show.
     */
    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        val result = super.show(transaction, tag)

        onShow()
        return result
    }

    fun showAllowStateLoss(
        manager: FragmentManager,
        tag: String?
    ) {
        if (manager.isStateSaved || manager.isDestroyed) return
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
            // Skipped when the commit throws IllegalStateException, which is swallowed.
            onShow()
        } catch (e: IllegalStateException) {
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        if (manager.isStateSaved || manager.isDestroyed) return
        super.showNow(manager, tag)

        onShow()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.isStateSaved || manager.isDestroyed) return

        super.show(manager, tag)

        onShow()
    }

    /**
     * Runs right after a show request; show and showAllowStateLoss commit asynchronously, so the
     * dialog and views may not exist yet, while showNow has already created them.
     */
    open fun onShow() {
    }

    /**
     * Peek height defaults to the full screen height, so the sheet opens as far as its content
     * allows.
     */
    open fun getSheetPeekHeight() = UIUtil.getScreenHeight()   // 默认高度
    open fun behaviorHideable() = true

    // 为0时按默认高度
    open fun getDialogHeight() = 0

    private fun setDialogHeight(view: View) {
        getDialogHeight().apply {
            if(this > 0) {
                view.apply {
                    val layoutParams = view.layoutParams
                    layoutParams.height = getDialogHeight()
                    view.layoutParams = layoutParams
                }
            }
        }
        // Peek height and hideability apply only when the dialog is a Material BottomSheetDialog,
        // which onCreateDialog in the parent class provides.
        dialog.apply {
            when (this) {
                is com.google.android.material.bottomsheet.BottomSheetDialog -> {
                    val behavior = this.behavior
                    behavior.peekHeight =
                        getSheetPeekHeight()   // 默认高度
                    behavior.isHideable = behaviorHideable()
                }
            }
        }
    }

    open fun initEvent(dialog: Dialog) {
    }

    open fun  transparentBg() : Boolean {
        return false
    }

    abstract fun getLayoutResId(): Int

    open fun initEvent() {}

    open fun initData() {}

    abstract fun initViews()

    fun <T : View> fview(@IdRes id: Int): T {
        return fview<T>(id, null)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> fview(
        @IdRes id: Int,
        clickListener: View.OnClickListener?
    ): T {
        val view: View = rootView.findViewById(id)
        if (clickListener != null) view.setOnClickListener(clickListener)
        // The cast is unchecked, so a wrong T fails with ClassCastException where the result is
        // used.
        return view as T
    }

    override fun dismiss() {
        super.dismissAllowingStateLoss()
    }

    open fun onCancel() {}
}
