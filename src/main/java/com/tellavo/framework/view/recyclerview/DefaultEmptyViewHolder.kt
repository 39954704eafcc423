/*
 * Builds the empty-state view for a list: getItemView inflates a fixed layout, and onBindItemView
 * fills its title from tips and puts iconResId above it.
 */
package com.tellavo.framework.view.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tellavo.framework.R

/**
 * 默认空视图
 */
class DefaultEmptyViewHolder(@JvmField var tips: String? = null, @JvmField var iconResId: Int = -1) : IEmptyViewHolder {

    override fun getItemView(parent: ViewGroup?, viewType: Int): View {
        return LayoutInflater.from(parent!!.context).inflate(layoutResId, parent, false)
    }

    override fun getLayoutResId(): Int {
        return R.layout.default_empty_recyclerview_holder
    }

    override fun onBindItemView(itemView: View?) {
        val textView = itemView!!.findViewById<TextView>(R.id.default_empty_holder_title)
        // Null tips keeps the layout's own text.
        tips?.let {
            textView.text = it
        }
        // -1 means no icon; other ids become the top drawable.
        if (iconResId != -1) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0)
        }
    }
}
