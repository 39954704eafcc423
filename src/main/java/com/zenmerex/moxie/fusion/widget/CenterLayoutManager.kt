/*
 * Makes smooth scrolls in a linear list finish with the target item centered in the list, using a
 * fixed 200 ms as the scroll time per call.
 */
package com.zenmerex.moxie.fusion.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CenterLayoutManager : LinearLayoutManager {

  constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

  override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
    startSmoothScroll(CenterSmoothScroller(recyclerView.context).apply { targetPosition = position })
  }

  private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
      // Distance from the view's center to the box's center; e.g. box 0–1000 and view 100–300 give
      // 500 − 200 = 300, moving the view 300 px so its center lands at 500.
      return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
    }

    /**
     * Returns 200 ms whatever the distance, so short and long scrolls share one time base.
     */
    override fun calculateTimeForScrolling(dx: Int): Int = 200
  }

}
