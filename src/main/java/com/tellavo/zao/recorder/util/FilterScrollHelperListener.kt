/*
 * Receives taps and filter-name display requests from FilterScrollHelper.
 */
package com.tellavo.zao.recorder.util

import android.view.MotionEvent

interface FilterScrollHelperListener {
    fun onSingleTapUp(e: MotionEvent)
    fun showFilterName()
}
