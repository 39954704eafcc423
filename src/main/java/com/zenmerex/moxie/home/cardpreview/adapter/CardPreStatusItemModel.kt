/*
 * Shows the publish approval notice for a card according to cardDetail.status. Status 3 uses dark
 * text on a white background and status 2 uses white text on a red-pink background. Both use the
 * same string. Any other value sets nothing, so the TextView keeps what the layout or an earlier
 * bind gave it.
 */
package com.zenmerex.moxie.home.cardpreview.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.tellavo.zao.recorder.RecorderUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.cardpreview.bean.CardDetail
import com.zenmerex.pep.R

class CardPreStatusItemModel(val cardDetail: CardDetail) : CementModel<CardPreStatusItemModel.ViewHolder>() {

    override fun getLayoutRes(): Int = R.layout.item_card_pre_status

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> =
        CementAdapter.IViewHolderCreator { view -> ViewHolder(view) }

    override fun bindData(holder: ViewHolder) {
        super.bindData(holder)
        // Only the codes 3 and 2 are handled; other codes fall through without changes.
        when (cardDetail.status) {
            3 -> {
                // Same text as status 2; only the text and background colors tell the two states
                // apart.
                holder.statusText.text = RecorderUtil.getString(R.string.publish_approval_tip)
                holder.statusText.setTextColor(Color.parseColor("#3C3C3C"))
                holder.statusText.setBackgroundColor(Color.WHITE)
            }

            2 -> {
                holder.statusText.text = RecorderUtil.getString(R.string.publish_approval_tip)
                holder.statusText.setTextColor(Color.WHITE)
                holder.statusText.setBackgroundColor(Color.parseColor("#FF7C7C"))
            }
        }
    }

    class ViewHolder(rootView: View) : CementViewHolder(rootView) {
        val statusText: TextView = rootView.findViewById(R.id.statusTv)
    }

}
