/*
 * Drops taps that come too soon after the last one it accepted, before they reach onSingleClick.
 */
package com.tellavo.framework.ext

import android.os.SystemClock
import android.view.View

/**
 * Click listener that passes a click on to [onSingleClick] only when at least [duration]
 * milliseconds have gone by since the last click it passed on.
 */
abstract class MClickListener @JvmOverloads constructor(private val duration: Long = 1000L) : View.OnClickListener {

    private var lastClickTime = 0L

    override fun onClick(v: View) {
        // elapsedRealtime is used so that changes to the wall clock cannot shift the window.
        val now = SystemClock.elapsedRealtime()
        // A value of 0 means nothing has passed yet, so the first click always goes through.
        // Dropped clicks do not move lastClickTime. For example, with 1000 ms, clicks at 5000 and
        // 5600 give one call, and a click at 6100 gives another.
        if (lastClickTime != 0L && now - lastClickTime < duration) {
            return
        }
        lastClickTime = now
        onSingleClick(v)
    }

    abstract fun onSingleClick(view: View)
}
