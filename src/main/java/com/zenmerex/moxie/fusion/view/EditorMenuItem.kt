/*
 * Custom menu tile that inflates its own layout into itself and draws the container clipped to an
 * outline. Changing icon or activation re-runs updateViews, while text and used each update one
 * child view directly. label is read only by updateViews, so a new label shows up at the next icon
 * or activation change.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.core.main.editor.ui.MenuItemOutlineProvider
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.moxie.fusion.bean.ImageCropRect
import com.zenmerex.pep.R

class EditorMenuItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var label: String? = null

    var cropRect: ImageCropRect? = null

    private var container: View?

    private var iconView: ImageView?

    private var textView: TextView?

    private var unUseHint: View?

    @DrawableRes
    var icon: Int = -1
        set(value) {
            field = value
            updateViews()
        }

    var activation: Boolean = false
        set(value) {
            field = value
            updateViews()
        }

    var text: String? = null
        set(value) {
            field = value
            textView?.text = value
        }

    var used: Boolean = true
        set(value) {
            field = value
            unUseHint?.apply {
                // used set to true hides the hint, and false shows it, and VdsAgent is told the
                // same visibility.
                val hintVisibility = if (value) View.GONE else View.VISIBLE
                visibility = hintVisibility
                VdsAgent.onSetViewVisibility(this, hintVisibility)
            }
        }

    init {
        // With attachToRoot set to true, the returned view is this FrameLayout, so each lookup
        // below searches its inflated children.
        val view = LayoutInflater.from(context).inflate(R.layout.view_item_editor_menu, this, true)
        container = view.findViewById(R.id.vgContainer)
        iconView = view.findViewById(R.id.ivIcon)
        textView = view.findViewById<TextView>(R.id.tvName).also {
            it.text = text
        }
        // runs the used setter before unUseHint is assigned
        unUseHint = view.findViewById<View>(R.id.itemUnUseHint).also {
            used = used
        }
        updateViews()

        //应用裁剪轮廓
        container?.outlineProvider = MenuItemOutlineProvider()
        container?.clipToOutline = true
    }

    fun isUsed() = used

    private fun updateViews() {
        val hasLabel = !label.isNullOrEmpty()
        if(!hasLabel && !activation) {
            container?.setBackgroundColor(Color.WHITE)
        } else {
            container?.setBackgroundColor(Color.WHITE)
        }
        // The icon shows only when there is no label or the item is active, and only if icon is
        // above 0; for example, label "New" with activation false hides it.
        if(!hasLabel || activation) {
            iconView?.visibility = if(icon > 0) View.VISIBLE else View.GONE
        } else {
            iconView?.visibility = View.GONE
        }
        // The selected state follows activation, so a state-list drawable can render the active
        // look.
        iconView?.isSelected = activation
        if(icon > 0) {
            iconView?.setImageResource(icon)
        }
    }

}
