/*
 * Defines one selectable row in a language list. The model holds a LanguageInfo and a selected
 * flag, and its view holder exposes the name text and a check icon. A full bind sets both the name
 * and the icon. A partial bind with a Boolean payload only toggles the icon. Each visibility
 * change is also reported to VdsAgent.
 */
package com.zenmerex.moxie.usercenter.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.usercenter.bean.LanguageInfo
import com.zenmerex.pep.R

class LanguageItemModel(var languageInfo: LanguageInfo, var selected: Boolean = false) :
    BaseFilterCementModel<LanguageItemModel.ViewHolder>() {
    override fun getLayoutRes(): Int {
        return R.layout.listitem_language
    }

    override fun getBusinessId(): String {
        return ""
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator { v -> ViewHolder(v) }
    }

    override fun bindData(holder: ViewHolder) {
        holder.tvName.text = languageInfo.name
        holder.ivSelectedIcon.visibility = if (selected) View.VISIBLE else View.GONE
        VdsAgent.onSetViewVisibility(holder.ivSelectedIcon, holder.ivSelectedIcon.visibility)
    }

    /**
     * Only Boolean payloads are acted on and other types are ignored. The selected field itself is
     * not updated here; only the icon changes.
     */
    override fun bindData(holder: ViewHolder, payloads: MutableList<Any>?) {
        payloads?.forEach { any ->
            if (any is Boolean) {
                holder.ivSelectedIcon.visibility = if (any) View.VISIBLE else View.GONE
                VdsAgent.onSetViewVisibility(holder.ivSelectedIcon, holder.ivSelectedIcon.visibility)
            }
        }
    }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val ivSelectedIcon = itemView.findViewById<ImageView>(R.id.ivSelectedIcon)
    }
}
