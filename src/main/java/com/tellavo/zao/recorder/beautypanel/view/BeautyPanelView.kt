/*
 * Shows a tabbed panel in which each tab is a clickable title with a content view beneath it.
 * Titles and content views are kept in two parallel containers at the same index, and the title's
 * tag holds the tab id. Selecting a tab, by a title click or a direct call, shows the matching
 * content view, hides the rest, and reports the id to panelListener. Size changes of the panel are
 * also passed on to the listener.
 */
package com.tellavo.zao.recorder.beautypanel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.tellavo.framework.util.UIUtil
import com.tellavo.zao.recorder.R

class BeautyPanelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var tabTitleContainer: LinearLayout
    private lateinit var tabContainer: FrameLayout
    var panelListener: BeautyPanelListener? = null
    /**
     * Id of the last option passed to changeOption, used to ignore clicks on the title that is
     * already selected.
     */
    private var selectedOptionId: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.r_dialog_beauty, this, true)
        initView()
    }

    private fun genTitle(title: String): TextView {
        val vg = TextView(context)
        val lp = LinearLayout.LayoutParams(0, UIUtil.dip2px(56F))
        lp.weight = 1F
        vg.layoutParams = lp
        vg.setTextAppearance(context, R.style.BeautyPanelViewItemTextStyle)
        vg.text = title
        vg.gravity = Gravity.CENTER
        return vg
    }

    private fun initView() {
        tabContainer = rootView.findViewById(R.id.tabContainer)
        tabTitleContainer = rootView.findViewById(R.id.tabTitleContainer)
    }

    /**
     * The default index appends the tab. An explicit index must be the same for both containers so
     * that title i still pairs with content view i.
     */
    fun addTab(
        id: String, title: String, tabView: View, showNow: Boolean,
        index: Int = tabContainer.childCount
    ) {
        val tx = genTitle(title)
        // Every new content view starts hidden and becomes visible only through changeOption.
        tabView.visibility = View.GONE
        tx.setOnClickListener {
            if (!TextUtils.equals(id, selectedOptionId)) {
                changeOption(id, true)
            }
        }
        tx.tag = id
        tabTitleContainer.addView(tx, index)
        tabContainer.addView(tabView, index)
        if (showNow) {
            changeOption(id)
        }
    }

    /**
     * Walks both containers by index and selects the pair whose title tag equals optionId. If no
     * tag matches, every content view is hidden. The id is stored and reported even when there are
     * no tabs, and a null touch is reported as false.
     */
    fun changeOption(optionId: String, touch: Boolean? = false) {
        val childCount = tabContainer.childCount
        if (childCount > 0) {
            for (childIdx in 0 until childCount) {
                val tabView = tabContainer.getChildAt(childIdx)
                val titleView = tabTitleContainer.getChildAt(childIdx)
                val isSelected = titleView.tag == optionId
                tabView.visibility = if (isSelected) View.VISIBLE else View.GONE
                titleView.isSelected = isSelected
            }
        }
        selectedOptionId = optionId
        panelListener?.onBeautyOptionSelectedChanged(touch ?: false, optionId)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        panelListener?.onPanelSizeChanged(w, h)
    }
}
