/*
 * Wraps the Material bottom sheet dialog so that an IllegalArgumentException thrown while
 * dispatching a touch event is swallowed instead of crashing; the three constructors forward to
 * the matching Material ones.
 */
package com.tellavo.framework.view

import android.content.Context
import android.content.DialogInterface
import android.view.MotionEvent
import androidx.annotation.StyleRes

/**
 * desc : 解决Dialog崩溃的问题
 */
open class BottomSheetDialog: com.google.android.material.bottomsheet.BottomSheetDialog {

    constructor(context: Context) : super(context)

    constructor(context: Context, @StyleRes theme: Int) : super(context, theme)

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener
    ) : super(context, cancelable, cancelListener)

    /**
     * A swallowed exception reports the event as unhandled (false), so that touch is simply
     * dropped.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        var res = false
        try {
            res = super.dispatchTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // 触摸时抛出的 IllegalArgumentException 直接忽略
        }
        return res
    }

    class BottomSheetTouchException(cause: Throwable) : Exception(cause)
}
