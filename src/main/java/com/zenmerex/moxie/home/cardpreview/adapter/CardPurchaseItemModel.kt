/*
 * Binds one purchase entry of a card preview inside the header's horizontal strip: image, title
 * and price, plus layout margins and width chosen from its position. The index and total count
 * passed by the header decide the layout, and a tap hands this model to PurchaseItemClickListener.
 */
package com.zenmerex.moxie.home.cardpreview.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cardpreview.item.PurchaseItemClickListener
import com.bumptech.glide.Glide
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.UIUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.cardpreview.bean.CardDetail
import com.zenmerex.moxie.home.cardpreview.bean.PurchaseInfo
import com.zenmerex.pep.R

class CardPurchaseItemModel(val context: Context, val index:Int,val count:Int, val cardDetail: CardDetail, val purchaseInfo:PurchaseInfo) : BaseFilterCementModel<CementViewHolder>() {


    override fun getLayoutRes(): Int {
        return R.layout.item_card_purchase
    }

    override fun getBusinessId(): String? {
        return purchaseInfo.title + ":" + purchaseInfo.url
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator { ViewHolder(it) }
    }

    override fun bindData(holder: CementViewHolder) {
        var viewHolder = holder as ViewHolder

        Glide.with(viewHolder.purchaseImg).load(purchaseInfo.purchaseImg).into(viewHolder.purchaseImg)

        viewHolder.titleTv.text = purchaseInfo.title
        viewHolder.priceTv.text = purchaseInfo.priceStr

        // Outer margin of 18dp despite the variable name; d9 is the 9dp gap between neighbours.
        var d13 = UIUtil.dip2px(18f)
        var d9 = UIUtil.dip2px(9f)
        // A single item keeps the layout's width and gets 18dp on both sides.
        if(count == 1){//水平居中
            viewHolder.parentLayout.layoutParams = (viewHolder.parentLayout.layoutParams as RecyclerView.LayoutParams).apply {
                setMargins(d13,0,d13,0)
            }
        }else{
            // With several items each takes two thirds of the screen, e.g. 720px on a 1080px
            // screen, so the next item partly shows.
            var width = (UIUtil.getScreenWidth() * (2/3f)).toInt()
            // The first item gets the 18dp left margin, the last gets 9dp left and 18dp right, and
            // middle items only the 9dp left gap.
            if(index == 0){
                viewHolder.parentLayout.layoutParams = (viewHolder.parentLayout.layoutParams as RecyclerView.LayoutParams).apply {
                    this.width = width
                    setMargins(d13,0,0,0)
                }
            }else if(index == count -1){
                viewHolder.parentLayout.layoutParams = (viewHolder.parentLayout.layoutParams as RecyclerView.LayoutParams).apply {
                    this.width = width
                    setMargins(d9,0,d13,0)
                }
            }else{
                viewHolder.parentLayout.layoutParams = (viewHolder.parentLayout.layoutParams as RecyclerView.LayoutParams).apply {
                    this.width = width
                    setMargins(d9,0,0,0)
                }
            }
        }


        // The click listener receives this model, giving it access to purchaseInfo and cardDetail.
        viewHolder.parentLayout.setOnClickListener(PurchaseItemClickListener(this))
    }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val parentLayout: View = itemView.findViewById(R.id.parentLayout)

        val purchaseImg:ImageView = itemView.findViewById(R.id.purchaseImg)
        val titleTv:TextView = itemView.findViewById(R.id.purchaseTitleTv)
        val priceTv:TextView = itemView.findViewById(R.id.purchasePriceTv)

    }
}
