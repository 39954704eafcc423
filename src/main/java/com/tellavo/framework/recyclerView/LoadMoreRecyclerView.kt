/*
 * Asks a listener for more data when a scroll comes to rest near the end of the list.
 * setLayoutManager records which supported layout manager is in use, and the idle-scroll callback
 * uses that record to find the first or last visible positions. setAdapter keeps a
 * HeaderFooterCementAdapter when one is given; it supplies hasMore and receives the load state. A
 * load begins in setLoadMoreStart, and the caller must end it with setLoadMoreComplete or
 * setLoadMoreFailed, because isLoading blocks further triggers until then. The coordinates of the
 * current touch gesture are also kept and exposed as touchPoint.
 */
package com.tellavo.framework.recyclerView

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.tellavo.framework.widget.SpannedGridLayoutManager
import com.talvetra.framework.cement.HeaderFooterCementAdapter

class LoadMoreRecyclerView : RecyclerView {
    /**
     * touchX and touchY hold the ACTION_DOWN point of the current gesture and return to 0 when the
     * gesture ends.
     */
    private var touchX: Float = 0f
    private var touchY: Float = 0f
    private val GRID_LM = 1
    private val LINEAR_LM = 0
    private val STAGGERED_GRID_LM = 2
    private val SPANNED_GRID_LM = 3
    private var isDrawLineEnabled = false
    /**
     * Holds one of the *_LM codes set in setLayoutManager; before any layout manager is set it
     * equals LINEAR_LM.
     */
    private var layoutManagerType: Int = 0
    private var isLayoutManagerReverse: Boolean = false
    /**
     * This is how many positions before the end the load may fire; 0 means the end itself must be
     * reached.
     */
    private var visibleThreshold: Int = 0
    /**
     * setAdapter fills this in; while it is null, isAdapterHasMore returns true and the load-state
     * calls do nothing.
     */
    var headerFooterCementAdapter: HeaderFooterCementAdapter<*>? = null
    private var onLoadMoreListener: OnLoadMoreListener? = null

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {

        this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Testing only on the idle state runs the load check once, when a scroll comes to
                // rest, instead of on every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    val hasLoadMore = if (layoutManagerType == STAGGERED_GRID_LM) {
                        // staggered grid: more is needed when one column's last visible position hits the threshold
                        val itemCount = layoutManager!!.itemCount
                        // The library returns one last-visible position per span, so every column
                        // is tested on its own.
                        val itemPosIsLast = (layoutManager as StaggeredGridLayoutManager).findLastVisibleItemPositions(null)
                        // A column at or past the threshold counts: with 20 items and a threshold of 2,
                        // a column must end at position 17 or later.
                        itemPosIsLast?.any { it >= itemCount - 1 - visibleThreshold }
                        ?: false
                    } else {
                        // childCount counts the item views currently attached, so it is the number
                        // of items on screen.
                        val visibleItemCount = layoutManager!!.childCount
                        val allItemCount = layoutManager!!.itemCount
                        val firstItemPos = if (layoutManagerType == LINEAR_LM) {
                            (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        } else if (layoutManagerType == GRID_LM) {
                            (layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
                        } else if (layoutManagerType == layoutManagerType) {
                            (layoutManager as SpannedGridLayoutManager).firstVisiblePosition

                        } else {
                            0
                        }
                        // Load when the items left past the visible window fit within firstItemPos
                        // plus the threshold; with 20 items, 8 visible and a threshold of 2, first
                        // position 10 gives 12 > 12, which is false, so it loads, while first
                        // position 9 gives 12 > 11, so it does not.
                        !(allItemCount - visibleItemCount > firstItemPos + visibleThreshold)
                    }

                    // 是否有需要加载更多数据的存在
                    val hasMore = isAdapterHasMore()
                    // isLoading stops a second request while one is running, and hasMore lets the
                    // adapter refuse further loads.
                    if (!isLoading && hasMore && hasLoadMore) {
                        if (onLoadMoreListener != null) {
                            // The loading state is set before the listener runs, so a listener
                            // that finishes at once can clear it with setLoadMoreComplete.
                            setLoadMoreStart()
                            onLoadMoreListener!!.loadMore()
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // stop a settling vertical grid once it can no longer scroll down
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_SETTLING && (layoutManager is StaggeredGridLayoutManager || layoutManager is GridLayoutManager)) {
                    // Both grid types are read for their orientation, and VERTICAL is the
                    // fallback.
                    val orientation =
                        if (layoutManager is StaggeredGridLayoutManager) (layoutManager as StaggeredGridLayoutManager).orientation else if (layoutManager is GridLayoutManager) (layoutManager as GridLayoutManager).orientation else RecyclerView.VERTICAL
                    if (orientation == RecyclerView.VERTICAL) {
                        if (!recyclerView.canScrollVertically(1)) {
                            recyclerView.stopScroll()
                        }
                    }

                }
            }
        })

    }

    /**
     * The point is stored before super dispatches the event, so any view that handles this event
     * can read touchPoint.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchX = ev.x
                touchY = ev.y
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                touchX=0f
                touchY=0f
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Each read builds a new PointF, and it is (0,0) when no gesture is in progress.
     */
    val touchPoint:PointF get() = PointF(touchX,touchY)

    /**
     * Without a cement adapter this returns true, so only isLoading and the scroll position limit
     * loading.
     */
    private fun isAdapterHasMore(): Boolean {
        var isAdapterHasMore = true
        headerFooterCementAdapter?.let {
            isAdapterHasMore = it.hasMore()
        }
        return isAdapterHasMore
    }

    var isLoading: Boolean = false
        @Deprecated("")
        set(isLoading) {
            field = isLoading
        }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {

        // A null adapter clears the stored reference, so load-state calls stop reaching the old
        // adapter.
        if (adapter == null || adapter is HeaderFooterCementAdapter<*>) {
            this.headerFooterCementAdapter = adapter as HeaderFooterCementAdapter<*>?
        }
        super.setAdapter(adapter)
    }

    /**
     * The type is recorded before the super call, so the scroll listener knows which cast to use
     * for any layout that follows.
     */
    override fun setLayoutManager(layout: RecyclerView.LayoutManager?) {
        if (layout is LinearLayoutManager) {
            layoutManagerType = LINEAR_LM
            isLayoutManagerReverse = layout.reverseLayout
        } else if (layout is GridLayoutManager) {
            layoutManagerType = GRID_LM
            isLayoutManagerReverse = layout.reverseLayout
        } else if (layout is StaggeredGridLayoutManager) {
            layoutManagerType = STAGGERED_GRID_LM
            isLayoutManagerReverse = layout.reverseLayout
        } else if (layout is SpannedGridLayoutManager) {
            layoutManagerType = SPANNED_GRID_LM
        } else if (layout != null) {
            // Any other layout manager is rejected; a null layout is passed through to detach.
            throw IllegalArgumentException(
                String.format(
                    "layout[%s] is not supported", layout!!.javaClass.simpleName
                )
            )
        }
        super.setLayoutManager(layout)
    }

    /**
     * Takes effect at the next idle scroll; see the check in onScrollStateChanged.
     */
    fun setVisibleThreshold(visibleThreshold: Int) {
        this.visibleThreshold = visibleThreshold
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener
    }

    /**
     * loadMore is called from the scroll callback after isLoading has become true.
     */
    interface OnLoadMoreListener {
        fun loadMore()
    }

    /**
     * Clearing isLoading lets the next idle scroll trigger again; the adapter receives state 1.
     */
    fun setLoadMoreComplete() {
        isLoading = false
        headerFooterCementAdapter?.setLoadMoreState(1)
    }

    /**
     * Like setLoadMoreComplete, but it passes state 2 to the adapter.
     */
    fun setLoadMoreFailed() {
        isLoading = false
        headerFooterCementAdapter?.setLoadMoreState(2)
    }

    /**
     * 先置状态为loading中,正常加载完数据或失败时再调用setLoadMoreComplete()或setLoadMoreFailed()
     */
    fun setLoadMoreStart() {
        isLoading = true
        headerFooterCementAdapter?.setLoadMoreState(0)
    }

}
