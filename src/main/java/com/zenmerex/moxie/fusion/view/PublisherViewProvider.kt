/*
 * Maps string ids from the publish flow to views in the fragment's layout, each wrapped in a
 * PhotoEditState. It also moves the text input down during layout setup. Every lookup uses
 * requireView, so these methods need the fragment's view to exist.
 */
package com.zenmerex.moxie.fusion.view

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.R
import app.core.common.edit.publish.PhotoEditState
import app.core.common.edit.publish.ViewProvider

class PublisherViewProvider(private val factory: DressShowPublisherUnitFactory): ViewProvider() {


    override fun setupLayout() {
        super.setupLayout()
        val liteEditText: EditText = factory.fragment.requireView().findViewById(R.id.showEt)
        // The safe cast leaves the margin unchanged when the parent does not use margin params.
        val marginLayoutParams = liteEditText.layoutParams as? ViewGroup.MarginLayoutParams
        if (marginLayoutParams != null) {
            // The dp values are converted to pixels with the activity's display metrics.
            val exitBtnHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44F, FusionActivity.displayMetrics()).toInt()
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, FusionActivity.displayMetrics()).toInt()
            val statusBarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24F, FusionActivity.displayMetrics()).toInt()
            val screenWidth = UIUtil.getScreenWidth()
            // Example: at density 3 on a 1080px wide screen, 132 + 48 + 1080*88/385 = 426.86,
            // truncated to 426px.
            marginLayoutParams.topMargin = (exitBtnHeight + margin + screenWidth * 88F / 385).toInt()
        }
    }

    /**
     * Unknown ids return null. The flag passed to PhotoEditState is true only for cancel.
     */
    override fun findView(id: String): PhotoEditState? {
        return when (id) {
            "cancel" -> {
                PhotoEditState(factory.fragment.requireView().findViewById<TextView>(R.id.tvCancel), true)
            }
            "publish" -> {
                PhotoEditState(factory.fragment.requireView().findViewById<TextView>(R.id.tvPublish), false)
            }
            "input_length_indicator" -> {
                PhotoEditState(factory.fragment.requireView().findViewById<TextView>(R.id.showEtInputCountTv), false)
            }
            "input" -> {
                PhotoEditState(factory.fragment.requireView().findViewById<EditText>(R.id.showEt), false)
            }
            else -> null
        }
    }
}
