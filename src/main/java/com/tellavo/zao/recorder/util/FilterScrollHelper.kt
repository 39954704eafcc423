/*
 * Turns horizontal swipes on a view into live filter transitions on the recorder. The gesture
 * detector converts the finger's travel into a fraction of screen width and passes the current,
 * previous and next preset filters with that fraction to recorderPresenter.changeToFilter. On
 * release, an animator carries the fraction to its end and then commits the new filter through
 * selectFilterPos, which updates curFilterId and asks the listener to show its name. switchFilters
 * is rebuilt from curFilterId on each read, so it reflects a change only after curFilterId is set.
 */
package com.tellavo.zao.recorder.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.core.view.GestureDetectorCompat

import com.tellavo.framework.util.UIUtil
import com.tellavo.zao.recorder.IRecorder
import com.tellavo.zao.recorder.config.FilterConfig
import com.tellavo.zao.recorder.config.FilterInfo
import com.dorviria.mcamera.filtermanager.MMPresetFilter

/**
 * The init block installs a touch listener on scrollView, which replaces any listener already set
 * there.
 */
class FilterScrollHelper(scrollView: View, var recorderPresenter: IRecorder, private val filterScrollHelperListener: FilterScrollHelperListener? = null) {
    private val gestureDetector: GestureDetectorCompat
    /**
     * A single animator is reused across releases, and any run still in progress is cancelled
     * first.
     */
    private var filterAnim: ValueAnimator? = null
    /**
     * True when the last scroll moved left (negative dx), which moves toward the next filter.
     */
    private var isFilterChangeUp: Boolean = false
    /**
     * Blend fraction of the swipe in progress; 0 means no swipe is pending when the finger lifts.
     */
    private var currFilterOffset = 0f
    var curFilterId: String? = FilterInfo.FILTER_NONE.id
        private set

    /**
     * Indexed as [current, previous, next] wherever it is read below.
     */
    val switchFilters: List<MMPresetFilter?>
        get() = FilterConfig.getSwitchFilters(curFilterId)

    init {
        gestureDetector = GestureDetectorCompat(scrollView.context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true here makes the touch listener claim ACTION_DOWN, so the view keeps
            // delivering the gesture and onScroll can fire.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                val dx = (e2.x - e1.x) / UIUtil.getScreenWidth()
                isFilterChangeUp = dx < 0f
                // A left swipe of 0.3 screen gives dx -0.3 and offset 0.3, while a right swipe of
                // 0.3 gives dx 0.3 and offset 0.7, so the offset is measured from the side the new
                // filter enters.
                currFilterOffset = if (dx > 0) 1 - dx else -dx
                val filters = switchFilters
                val curFilter = filters[0]
                val lastFilter = filters[1]
                val nextFilter = filters[2]
                recorderPresenter.changeToFilter(curFilter, lastFilter, nextFilter, dx < 0f, currFilterOffset)
                return true
            }


            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                return true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                filterScrollHelperListener?.onSingleTapUp(e)
                return true
            }
        })
        scrollView.setOnTouchListener(View.OnTouchListener { v, event ->
            val result = gestureDetector.onTouchEvent(event)
            // On release, finish a partial swipe that the detector did not consume
            if (event.action == MotionEvent.ACTION_UP && !result) {
                // A nonzero offset means a scroll took place, so the swipe is animated over 200 ms
                // to completion.
                if (currFilterOffset != 0f) {
                    switchFilter(isFilterChangeUp, smooth = true, cancel = false, 200L)
                }
                return@OnTouchListener true
            }
            return@OnTouchListener result
        })
    }


    /**
     * curFilterId is set before switchFilters is read so the triple is built around the new
     * filter, and ratio 0 settles the blend.
     */
    internal fun selectFilterPos(targetFilterId: String?, isNext: Boolean) {
        curFilterId = targetFilterId

        val filters = switchFilters
        val curFilter = filters[0]
        val lastFilter = filters[1]
        val nextFilter = filters[2]
        recorderPresenter.changeToFilter(curFilter, lastFilter, nextFilter, isNext, 0F)
        filterScrollHelperListener?.showFilterName()
    }

    private fun switchFilter(up: Boolean, smooth: Boolean, cancel: Boolean, duration: Long) {
        val filters = switchFilters
        val currFilter: MMPresetFilter? = filters[0]
        val lastFilter: MMPresetFilter? = filters[1]
        val nextFilter: MMPresetFilter? = filters[2]
        // The target is the current filter on cancel, the next filter when moving up, or else the
        // previous one.
        val endFilter = if (cancel) currFilter else if (up) nextFilter else lastFilter
        if (smooth) {
            var startRatio = currFilterOffset
            // A left swipe animates its offset from, for example, 0.3 up to 1, and a right swipe
            // from 0.7 down to 0; on cancel the directions are swapped.
            var endRatio = if (cancel) if (up) 0 else 1 else if (up) 1 else 0
            filterAnim?.let { if (it.isRunning) it.cancel() }
            var animator = if (filterAnim != null) filterAnim!! else ValueAnimator().also { filterAnim = it }
            animator.duration = duration
            animator.setFloatValues(startRatio, endRatio.toFloat())
            // The previous run's listeners are cleared so that only this run's filters and
            // endFilter are applied.
            animator.removeAllUpdateListeners()
            animator.removeAllListeners()
            animator.addUpdateListener { animation ->
                val ratio = animation.animatedValue as Float
                // The endpoints are skipped here because onAnimationEnd commits the final filter
                // with ratio 0.
                if (!(ratio >= 1f || ratio <= 0f))
                    recorderPresenter.changeToFilter(currFilter, lastFilter, nextFilter, up, ratio)
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    selectFilterPos(endFilter?.filterId, up)
                    // Resetting the offset stops a later release without a scroll from starting
                    // another animation.
                    currFilterOffset = 0f
                }
            })
            animator.start()
        } else if (currFilter != endFilter) {
            selectFilterPos(endFilter?.filterId, up)
        }

    }
}
