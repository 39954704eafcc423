/*
 * Lets the user pick up to three labels from the list passed in the launching Intent, drawing each
 * one as a tappable tag and showing the complete button only while at least one tag is picked.
 * initView builds the tags, preselects those found in the passed selection and wires the back and
 * complete listeners; each tap changes selectedCount only through updateCompleteButton, which also
 * sets the button's visibility. onCreate runs after the base class and restores the picks and
 * count from a saved Bundle. start and getResultLabels are the caller's side of the
 * startActivityForResult exchange.
 */
package com.zenmerex.moxie.publish.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.publish.ui.FlowTagBackListener
import app.publish.ui.FlowTagConfirmListener
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.FlowTagLayout
import com.zenmerex.moxie.R.id
import com.zenmerex.moxie.publish.bean.Label
import com.zenmerex.pep.R

/**
 * 标签选择页面
 */

class FlowTagSelectActivity : BaseActivity() {

    /**
     * Number of tags currently picked; the tap handler reads it to enforce the three-tag limit, so
     * it must only change through updateCompleteButton.
     */
    private var selectedCount: Int = 0

    /**
     * Stores the new count and shows tvComplete only when the count is above zero, so picking
     * nothing hides the button.
     */
    fun updateCompleteButton(count: Int) {
        findViewById<TextView?>(id.tvComplete)?.run {
            visibility = if (count > 0) View.VISIBLE else View.GONE
        }
        selectedCount = count
    }

    override fun initView() {
        findViewById<FrameLayout?>(id.flBack)?.setOnClickListener(
            FlowTagBackListener(
                this
            )
        )
        // Without any labels there is nothing to pick, so the screen closes at once.
        val labelList = intent.getParcelableArrayListExtra<Label>("label list")
        if (labelList == null || labelList.isEmpty()) {
            finish()
            return
        }
        // May be null, in which case no tag starts selected.
        val selectedList = intent.getParcelableArrayListExtra<Label>("selected label list")
        findViewById<FlowTagLayout?>(id.vgFlowTag)?.run {
            // Labels with empty names get no tag, so child positions follow the filtered list and
            // not the Intent list; the saved selection array uses these positions.
            removeAllViews()
            (labelList.filter { it.name.isNotEmpty() }.map { label ->
                TextView(this@FlowTagSelectActivity).apply {
                    gravity = Gravity.CENTER
                    text = label.name
                    // The label id rides on the view's tag.
                    tag = label.id

                    setTextColor(ContextCompat.getColor(context, R.color.text_color_primary))
                    setTextColor(
                        ContextCompat.getColorStateList(
                            context,
                            R.color.common_selector_text
                        )
                    )

                    // The dip2px result is applied as raw pixels, so the size does not change with
                    // the user's font scale.
                    val textSize = UIUtil.dip2px(14f).toFloat()
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

                    val horizontalPadding = UIUtil.dip2px(12f)
                    val verticalPadding = UIUtil.dip2px(6f)
                    setPadding(
                        horizontalPadding,
                        verticalPadding,
                        horizontalPadding,
                        verticalPadding
                    )

                    setBackgroundResource(R.drawable.bg_selector_clip_tag)

                    layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        val margins = UIUtil.dip2px(4f)
                        setMargins(margins, margins, margins, margins)
                    }

                    // Each preselected label adds one to the count, so two matches leave
                    // selectedCount at 2 and the button visible.
                    if (selectedList != null && selectedList.contains(label)) {
                        isSelected = true
                        updateCompleteButton(selectedCount + 1)
                    }

                    setOnClickListener {
                        // A new pick at the limit is ignored, while unpicking is always allowed.
                        if (!it.isSelected && selectedCount >= 3) {
                            return@setOnClickListener
                        }

                        val oldSelected = it.isSelected
                        it.isSelected = !oldSelected

                        if (oldSelected) {
                            updateCompleteButton(selectedCount - 1)
                        } else {
                            updateCompleteButton(selectedCount + 1)
                        }
                        // At the limit, lock the unselected tags; below it, unlock all of them
                        if (selectedCount >= 3) {
                            this@FlowTagSelectActivity.findViewById<FlowTagLayout?>(R.id.vgFlowTag)?.run {
                                for (index in 0 until childCount) {
                                    val child = getChildAt(index)
                                    if (!child.isSelected) {
                                        child.isEnabled = false
                                    }
                                }
                            }
                        } else {
                            this@FlowTagSelectActivity.findViewById<FlowTagLayout?>(R.id.vgFlowTag)?.run {
                                for (index in 0 until childCount) {
                                    val child = getChildAt(index)
                                    if (!child.isEnabled) {
                                        child.isEnabled = true
                                    }
                                }
                            }
                        }
                    }
                }
            }).forEach {
                addView(it)
            }
        }

        // The listener receives the full label list, not only the picked ones.
        findViewById<TextView?>(id.tvComplete)?.setOnClickListener(
            FlowTagConfirmListener(
                this,
                labelList
            )
        )
    }

    override fun getLayoutRes(): Int = R.layout.activity_flow_tag_select

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Restores the picks over the preselection that initView built, then the count and
            // the button visibility.
            savedInstanceState.getBooleanArray("select state")?.let { state ->
                findViewById<FlowTagLayout?>(id.vgFlowTag)?.run {
                    // minOf keeps a saved array of a different length from indexing past the
                    // children.
                    for (index in 0 until minOf(childCount, state.size)) {
                        getChildAt(index).isSelected = state[index]
                    }
                }
            }
            // Falls back to 0 when no count was saved, which hides the complete button.
            val savedCount = savedInstanceState.getInt("select count", 0)
            updateCompleteButton(savedCount)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("select count", selectedCount)
        findViewById<FlowTagLayout?>(id.vgFlowTag)?.run {
            // One flag per child in child order, read back by onCreate.
            outState.putBooleanArray("select state", BooleanArray(childCount) { getChildAt(it).isSelected })
        }
    }

    /**
     * This two-argument overload also writes the count when the system calls it.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.putInt("select count", selectedCount)
    }

    companion object {

        fun start(
            activity: Activity, requestCode: Int, labels: ArrayList<Label>,
            selectedLabels: ArrayList<Label>?
        ) {
            // An empty list launches nothing, matching initView, which would close at once.
            if (labels.isEmpty()) return
            val intent = Intent(activity, FlowTagSelectActivity::class.java)
            intent.putExtra("label list", labels)
            // A null selection is stored as is and leads to no preselected tags.
            intent.putExtra("selected label list", selectedLabels)
            activity.startActivityForResult(intent, requestCode)
        }

        fun getResultLabels(resultIntent: Intent): ArrayList<Label> {
            // Returns an empty list when the result has no "selected label" extra.
            return resultIntent.getParcelableArrayListExtra("selected label") ?: ArrayList()
        }
    }
}
