/*
 * Slides a content view up over a header view (the dependency whose id is makeupHeaderLayout) and,
 * as it slides, moves the header's item row and formula section, fades the header background and
 * switches the two header items between a wide and a compact layout. layoutDependsOn captures the
 * header's subviews and computes maxScrollOffset, and onLayoutChild places the child below the
 * header and reapplies the saved scrollOffset. onNestedPreScroll, or scrollHeader called from
 * outside, moves the child's translationY within 0 to -maxScrollOffset and passes the distance
 * moved to updateItemTranslations. The header fields are set only in layoutDependsOn, and the
 * other methods dereference them with !!, so the header must have been captured first.
 */
package com.zenmerex.moxie.home.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.tellavo.framework.util.UIUtil
import com.zenmerex.pep.R

class MakeupScrollViewBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<View>(context, attrs) {

    /**
     * Set in onLayoutChild; getHeaderOffset, isFullyCollapsed and scrollHeader dereference it with
     * !!, so they need at least one layout pass first.
     */
    private var childView: View? = null

    private var headerLayout: FrameLayout? = null//头部layout
    private var headerBgLayout: FrameLayout? = null//头部背景的layout
    private var headerItemLayout: LinearLayout? = null//头部元素的layout
    private var item1Layout: FrameLayout? = null
    private var item2Layout: FrameLayout? = null
    private var makeupFormulaLayout: LinearLayout? = null
    /**
     * Set to false when updateItemTranslations switches to the compact layout and back to true by
     * resetLayoutSizes, so each switch rewrites the layout params only once per threshold
     * crossing.
     */
    private var defaultLayout = true//头部元素的布局是否是全屏的形式
    /**
     * The child's translationY is kept within -maxScrollOffset..0, where -maxScrollOffset means
     * fully collapsed.
     */
    private var maxScrollOffset = 0//滑动的最大距离
    /**
     * Upper bounds, proportional to screen width, on how far the item row and the formula section
     * may be translated upward.
     */
    private var itemTranslationLimit = UIUtil.getScreenWidth() * 0.59866667f
    private var formulaTranslationLimit = UIUtil.getScreenWidth() * 0.6f
    /**
     * Last clamped translationY of the child, saved after every move so onLayoutChild can restore
     * the position after a relayout.
     */
    private var scrollOffset = 0f
    /**
     * Cached for one nested-scroll gesture and cleared in onStopNestedScroll, so the next gesture
     * looks up the list of whichever page is current then.
     */
    private var scrollingChild: View? = null
    /**
     * Computed only when scrollingChild is looked up, so it reflects whether the list could scroll
     * toward its top at the start of the gesture.
     */
    private var canScrollUp = false

    /**
     * Sums maxScrollOffset, the child's translationY (zero or negative) and dip2px(150f); e.g.
     * with maxScrollOffset 550, translationY -200 and dip2px(150f) returning 450, the result is
     * 800, and when fully collapsed it equals dip2px(150f).
     */
    fun getHeaderOffset(): Float {
        return maxScrollOffset + childView!!.translationY + UIUtil.dip2px(150f)
    }

    /**
     * 是否滑动到头部底部
     */
    fun isFullyCollapsed(): Boolean {
        // Uses <= so an offset past the limit also counts as collapsed.
        return childView!!.translationY <= -this.maxScrollOffset
    }

    fun resetLayoutSizes() {
        // The early return makes repeated calls cheap, since updateItemTranslations calls this on
        // every scroll step below its threshold.
        if (defaultLayout) {
            return
        }
        defaultLayout = true

        val headerItemLayoutParams = headerItemLayout!!.layoutParams
        // Wide layout: the row spans the screen width minus dip2px(31f), and each item gets half
        // of that, truncated to an int.
        headerItemLayoutParams.width = UIUtil.getScreenWidth() - UIUtil.dip2px(31f)
        headerItemLayout!!.layoutParams = headerItemLayoutParams

        val item1LayoutParams = item1Layout!!.layoutParams
        item1LayoutParams.width = ((UIUtil.getScreenWidth() - UIUtil.dip2px(31f)) / 2f).toInt()
        item1Layout!!.layoutParams = item1LayoutParams
        val item1LayoutTitle = item1Layout!!.findViewById<TextView>(R.id.tvItem1Title)
        val item1LayoutIcon = item1Layout!!.findViewById<ImageView>(R.id.tvItem1Icon)
        item1LayoutTitle.textSize = 16f
        // Title is placed at the left and vertically centered, the icon at the right; assigning
        // the params back applies the changed margins and gravity.
        val titleParams = item1LayoutTitle.layoutParams as FrameLayout.LayoutParams
        titleParams.leftMargin = UIUtil.dip2px(18f)
        titleParams.topMargin = 0
        titleParams.bottomMargin = 0
        titleParams.gravity = Gravity.CENTER_VERTICAL
        item1LayoutTitle.layoutParams = titleParams
        val iconParams = item1LayoutIcon.layoutParams as FrameLayout.LayoutParams
        iconParams.rightMargin = UIUtil.dip2px(15f)
        iconParams.topMargin = 0
        iconParams.bottomMargin = 0
        iconParams.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        item1LayoutIcon.layoutParams = iconParams

        // Same wide settings as item1, applied to the second item.
        val item2LayoutParams = item2Layout!!.layoutParams
        item2LayoutParams.width = ((UIUtil.getScreenWidth() - UIUtil.dip2px(31f)) / 2f).toInt()
        item2Layout!!.layoutParams = item2LayoutParams
        val item2LayoutTitle = item2Layout!!.findViewById<TextView>(R.id.tvItem2Title)
        val item2LayoutIcon = item2Layout!!.findViewById<ImageView>(R.id.tvItem2Icon)
        item2LayoutTitle.textSize = 16f
        val item2TitleParams = item2LayoutTitle.layoutParams as FrameLayout.LayoutParams
        item2TitleParams.leftMargin = UIUtil.dip2px(18f)
        item2TitleParams.topMargin = 0
        item2TitleParams.bottomMargin = 0
        item2TitleParams.gravity = Gravity.CENTER_VERTICAL
        item2LayoutTitle.layoutParams = item2TitleParams
        val item2IconParams = item2LayoutIcon.layoutParams as FrameLayout.LayoutParams
        item2IconParams.rightMargin = UIUtil.dip2px(15f)
        item2IconParams.topMargin = 0
        item2IconParams.bottomMargin = 0
        item2IconParams.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        item2LayoutIcon.layoutParams = item2IconParams
    }

    /**
     * Returns true only for the header view, and each time it does it recaptures the header's
     * subviews and recomputes maxScrollOffset from measured heights.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        when (dependency.id) {
            R.id.makeupHeaderLayout -> {
                headerLayout = dependency as FrameLayout
                headerBgLayout = headerLayout!!.findViewById(R.id.headerBgLayout)
                headerItemLayout = headerLayout!!.findViewById(R.id.headerItemLayout)
                item1Layout = headerLayout!!.findViewById(R.id.item1Layout)
                item2Layout = headerLayout!!.findViewById(R.id.item2Layout)
                makeupFormulaLayout = headerLayout!!.findViewById(R.id.makeupFormulaLayout)
                // E.g. header measured at 1200 px with dip2px(150f) returning 450 gives 750; if
                // the formula section is not visible and measures 200, the limit becomes 550.
                maxScrollOffset = headerLayout!!.measuredHeight - UIUtil.dip2px(150f)
                if (makeupFormulaLayout!!.visibility != View.VISIBLE) {
                    maxScrollOffset -= makeupFormulaLayout!!.measuredHeight
                }
                return true
            }
        }
        return false
    }

    /**
     * Depth-first search returning the first RecyclerView with nested scrolling enabled, or null
     * if none is found; the argument must be non-null because of the !!.
     */
    fun findScrollingChild(view: View?): View? {
        if (ViewCompat.isNestedScrollingEnabled(view!!) && view is RecyclerView) {
            return view
        }
        if (view is ViewGroup) {
            val count = view.childCount
            for (i in 0 until count) {
                val scrollingChild = findScrollingChild(view.getChildAt(i))
                if (scrollingChild != null) {
                    return scrollingChild
                }
            }
        }
        return null
    }

    /**
     * Reports a change on every dependency update; the child's actual position is set in
     * onLayoutChild.
     */
    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return true
    }

    /**
     * Lays the child out by hand and returns true so CoordinatorLayout does not apply its default
     * layout.
     */
    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        childView = child
        val dependencies = parent.getDependencies(child)
        // Only the first dependency is used; since layoutDependsOn accepts only the header, this
        // is the header view.
        val dependency = if (dependencies.isNotEmpty()) dependencies[0] else null

        if (dependency != null) {
            val left = parent.paddingLeft
            // The child starts below the header background, and also below the formula section
            // when it is visible.
            val top = headerBgLayout!!.bottom + if (makeupFormulaLayout!!.visibility == View.VISIBLE) makeupFormulaLayout!!.measuredHeight else 0
            val right = parent.width
            // The bottom lies below the parent's bottom by the header height minus dip2px(150f),
            // the same amount as maxScrollOffset when the formula section is visible.
            val bottom = parent.height + dependency.measuredHeight - UIUtil.dip2px(150f)
            val tempRect = Rect(left, top, right, bottom)

            child.layout(tempRect.left, tempRect.top, tempRect.right, tempRect.bottom)

            val layoutParams = child.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.bottomMargin = UIUtil.dip2px(150f)
            child.layoutParams = layoutParams

            // Clamps the saved offset into -maxScrollOffset..0, as the limit may have changed
            // since it was saved; e.g. saved -700 with a new limit of 550 becomes -550.
            if (this.scrollOffset < -this.maxScrollOffset) {
                this.scrollOffset = -this.maxScrollOffset.toFloat()
            }

            if (this.scrollOffset > 0) {
                this.scrollOffset = 0f
            }

            child.translationY = this.scrollOffset
        }
        return true
    }

    /**
     * Accepts only vertical nested scrolls.
     */
    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        return axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
    }

    /**
     * Runs before the list scrolls: an upward drag (dy > 0) first collapses the header, and a
     * downward drag expands it only if the list could not scroll up. Non-touch (fling) events are
     * processed too, but only touch events go to the super implementation.
     */
    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (type == ViewCompat.TYPE_TOUCH) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed)
        }
        // Looks up the current page's list once per gesture.
        if (scrollingChild == null) {
            val viewPager = child.findViewById<ViewPager>(R.id.viewPager)
            val adapter = viewPager.adapter as FragmentStatePagerAdapter
            var scrollChild: View? = null

            try {
                // 通过反射取出当前页的Fragment
                val mFragments = FragmentStatePagerAdapter::class.java.getDeclaredField("mFragments")
                mFragments.isAccessible = true
                val fragments = mFragments.get(adapter) as ArrayList<Fragment>
                val currentFragment = fragments[viewPager.currentItem]
                scrollChild = findScrollingChild(currentFragment.view)
            } catch (e: NoSuchFieldException) {

            } catch (e: IllegalAccessException) {

            }

            scrollingChild = scrollChild

            canScrollUp = if (scrollingChild != null) {
                scrollingChild!!.canScrollVertically(-1)
            } else {
                false
            }
        }

        // The translation the child would have if all of dy were applied.
        val yTempValue = child.translationY - dy

        // Collapse branch. E.g. translationY -500, limit 550, dy 80: yTempValue -580 is past -550,
        // so only 50 is consumed and applied, leaving 30 for the list.
        if (dy > 0 && child.translationY > -maxScrollOffset) {
            var pendingScrollDistance = dy

            if (yTempValue < -maxScrollOffset) {
                pendingScrollDistance = (child.translationY + maxScrollOffset).toInt()
            }

            // consumed[1] tells the nested-scroll parent how much of dy this behavior used.
            consumed[1] = pendingScrollDistance
            child.translationY -= pendingScrollDistance
            this.scrollOffset = child.translationY
            updateItemTranslations(pendingScrollDistance)
            return
        }

        // Expand branch, taken only while the child is strictly between fully collapsed and 0 and
        // the list was at its top when the gesture began.
        if (dy < 0 && !canScrollUp && child.translationY < 0 && !this.isFullyCollapsed()) {
            var pendingScrollDistance = dy

            // E.g. translationY -30, dy -80: yTempValue 50 is above 0, so the distance is cut to
            // -30 and the child stops exactly at 0.
            if (yTempValue > 0f) {
                pendingScrollDistance = child.translationY.toInt()
            }
            consumed[1] = pendingScrollDistance
            child.translationY -= pendingScrollDistance
            this.scrollOffset = child.translationY
            updateItemTranslations(pendingScrollDistance)
            return
        }
    }

    /**
     * Forwards to the super overload without a type only for touch input.
     */
    override fun onNestedScrollAccepted(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int) {
        if (type == ViewCompat.TYPE_TOUCH) {
            super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes)
        }
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, type: Int) {
        // Clears the cached list so the next gesture looks it up again.
        scrollingChild = null
        if (type == ViewCompat.TYPE_TOUCH) {
            super.onStopNestedScroll(coordinatorLayout, child, target)
        }
    }

    /**
     * Applies the same clamped move as onNestedPreScroll to childView, without a consumed array,
     * using the canScrollUp value from the last gesture. When fully collapsed and dy is below -10,
     * it instead snaps everything back to the expanded state at once.
     */
    fun scrollHeader(dy: Int): Unit {
        var pendingScrollDistance = dy

        if (this.isFullyCollapsed() && dy < -10) {
            if (scrollOffset == 0f) return
            // Restores the expanded state: child and header parts untranslated, background opaque,
            // wide item layout, saved offset 0.
            childView!!.translationY = 0f
            headerItemLayout!!.translationY = 0f
            makeupFormulaLayout!!.translationY = 0f
            makeupFormulaLayout!!.translationY = 0f
            headerBgLayout!!.alpha = 1f
            resetLayoutSizes()
            scrollOffset = 0f
            return
        }
        val yTempValue = childView!!.translationY - dy

        if (dy > 0 && childView!!.translationY > -maxScrollOffset) {
            if (yTempValue < -maxScrollOffset) {
                pendingScrollDistance = (childView!!.translationY + maxScrollOffset).toInt()
            }

            childView!!.translationY -= pendingScrollDistance
            this.scrollOffset = childView!!.translationY
            updateItemTranslations(pendingScrollDistance)
            return
        }
        if (dy < 0 && !canScrollUp && childView!!.translationY < 0 && !this.isFullyCollapsed()) {
            if (yTempValue > 0f) {
                pendingScrollDistance = childView!!.translationY.toInt()
            }
            childView!!.translationY -= pendingScrollDistance
            this.scrollOffset = childView!!.translationY
            updateItemTranslations(pendingScrollDistance)
            return
        }
    }

    /**
     * 根据滑动距离平移头部元素，更新背景透明度，并切换头部元素的布局
     */
    fun updateItemTranslations(dy: Int) {
        if (headerLayout != null) {
            // Fraction collapsed, 0 to 1; e.g. translationY -440 with limit 550 gives 0.8,
            // background alpha 0.2, and the wide layout stays since 0.8 is not above the
            // threshold.
            val currentScroll = Math.abs(childView!!.translationY / maxScrollOffset)
            val yHeaderItemTempValue = headerItemLayout!!.translationY - dy
            // With dy of 0 the item row is left as it is.
            if (dy > 0) {
                if (yHeaderItemTempValue < -itemTranslationLimit) {
                    headerItemLayout!!.translationY = -itemTranslationLimit
                } else {
                    headerItemLayout!!.translationY -= dy
                }
            } else if (dy < 0) {
                if (yHeaderItemTempValue > 0) {
                    headerItemLayout!!.translationY = 0f
                } else {
                    headerItemLayout!!.translationY -= dy
                }
            }

            // The formula section is moved only while visible.
            if (makeupFormulaLayout!!.visibility == View.VISIBLE) {
                val yFormulaTempValue = makeupFormulaLayout!!.translationY - dy
                if (dy > 0) {
                    if (yFormulaTempValue < -formulaTranslationLimit) {
                        makeupFormulaLayout!!.translationY = -formulaTranslationLimit
                    } else {
                        makeupFormulaLayout!!.translationY -= dy
                    }
                } else {
                    if (yFormulaTempValue > 0f) {
                        makeupFormulaLayout!!.translationY = 0f
                    } else {
                        makeupFormulaLayout!!.translationY -= dy
                    }
                }
            }

            // Background fades out linearly as the child collapses.
            headerBgLayout!!.alpha = 1 - currentScroll

            // Past 80% collapsed the items switch to the compact layout; the return skips the work
            // when they are already compact.
            if (currentScroll > 0.8) {
                if (!defaultLayout) return
                defaultLayout = false

                val headerItemLayoutParams = headerItemLayout!!.layoutParams
                // Compact layout: the row is dip2px(172.5f) wide, each item dip2px(82.5f), titles
                // at 12 sp centered at the bottom and icons centered at the top.
                headerItemLayoutParams.width = UIUtil.dip2px(172.5f)
                headerItemLayout!!.layoutParams = headerItemLayoutParams

                val item1LayoutParams = item1Layout!!.layoutParams
                item1LayoutParams.width = UIUtil.dip2px(82.5f)
                item1Layout!!.layoutParams = item1LayoutParams
                val item1LayoutTitle = item1Layout!!.findViewById<TextView>(R.id.tvItem1Title)
                val item1LayoutIcon = item1Layout!!.findViewById<ImageView>(R.id.tvItem1Icon)
                item1LayoutTitle.textSize = 12f
                val titleParams = item1LayoutTitle.layoutParams as FrameLayout.LayoutParams
                titleParams.bottomMargin = UIUtil.dip2px(10f)
                titleParams.leftMargin = 0
                titleParams.rightMargin = 0
                titleParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                item1LayoutTitle.layoutParams = titleParams
                val iconParams = item1LayoutIcon.layoutParams as FrameLayout.LayoutParams
                iconParams.topMargin = UIUtil.dip2px(8f)
                iconParams.leftMargin = 0
                iconParams.rightMargin = 0
                iconParams.gravity = Gravity.CENTER_HORIZONTAL
                item1LayoutIcon.layoutParams = iconParams

                val item2LayoutParams = item2Layout!!.layoutParams
                item2LayoutParams.width = UIUtil.dip2px(82.5f)
                item2Layout!!.layoutParams = item2LayoutParams
                val item2LayoutTitle = item2Layout!!.findViewById<TextView>(R.id.tvItem2Title)
                val item2LayoutIcon = item2Layout!!.findViewById<ImageView>(R.id.tvItem2Icon)
                item2LayoutTitle.textSize = 12f
                val item2TitleParams = item2LayoutTitle.layoutParams as FrameLayout.LayoutParams
                item2TitleParams.bottomMargin = UIUtil.dip2px(10f)
                item2TitleParams.leftMargin = 0
                item2TitleParams.rightMargin = 0
                item2TitleParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                item2LayoutTitle.layoutParams = item2TitleParams
                val item2IconParams = item2LayoutIcon.layoutParams as FrameLayout.LayoutParams
                item2IconParams.topMargin = UIUtil.dip2px(8f)
                item2IconParams.leftMargin = 0
                item2IconParams.rightMargin = 0
                item2IconParams.gravity = Gravity.CENTER_HORIZONTAL
                item2LayoutIcon.layoutParams = item2IconParams
            } else {
                // Below the threshold the wide layout is restored; resetLayoutSizes returns at
                // once if it is already wide.
                resetLayoutSizes()
            }
        }
    }
}
