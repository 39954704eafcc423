/*
 * Shows an empty-state placeholder by inflating a ViewStub on first show, filling its tip text,
 * optional sub tip and image, then toggling visibility. init runs only while contentView is null,
 * because a ViewStub can be inflated once; hide must therefore follow a show.
 */
package com.tellavo.framework.view

import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.annotation.StringRes
import com.tellavo.framework.R
import com.tellavo.framework.util.UIUtil

/**
 * An image of -1 keeps the layout's own picture, a height of 0 or less keeps the inflated height,
 * and empty strings leave the layout's text unchanged.
 */
class EmptyView(
        private val viewStub: ViewStub,
        private val tipStr: String,
        @DrawableRes private val image: Int = -1,
        @Px private val height: Int = 0,
        private val subTipStr: String = ""
) {
    private lateinit var tipView: TextView
    /**
     * Nullable because the layout may lack empty_view2; the sub tip is then skipped.
     */
    private var subTipView: TextView? = null
    private lateinit var ivEmpty: ImageView
    var contentView: View? = null

    private fun init() {
        contentView = viewStub.inflate()
        if (height > 0) {
            contentView!!.let {
                var layoutParams = it.layoutParams
                layoutParams.height = height
                it.layoutParams = layoutParams
            }
        }
        contentView!!.apply {
            tipView = findViewById(R.id.empty_view)!!
            subTipView = findViewById(R.id.empty_view2)
            ivEmpty = findViewById(R.id.iv_empty)!!
        }
        if (!TextUtils.isEmpty(tipStr)) {
            tipView.text = tipStr
        }
        if (!TextUtils.isEmpty(subTipStr)) {
            subTipView?.text = subTipStr
        }
        if (image != -1) {
            ivEmpty.setImageDrawable(UIUtil.getDrawable(image))
        }
    }

    fun hide() {
        contentView!!.visibility = View.GONE
    }

    fun isVisible(): Boolean {
        return this.contentView != null && this.contentView!!.visibility == View.VISIBLE
    }

    fun show(@StringRes tipResId: Int) {
        if (this.contentView == null) {
            this.init()
        }
        // Overrides the tipStr text set during init.
        this.tipView.setText(tipResId)
        this.contentView!!.visibility = View.VISIBLE
    }

    fun show() {
        if (this.contentView == null) {
            this.init()
        }
        this.contentView!!.visibility = View.VISIBLE
    }
}
