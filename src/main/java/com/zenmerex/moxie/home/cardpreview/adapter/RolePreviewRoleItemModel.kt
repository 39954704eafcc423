/*
 * Binds one category tile of the role preview, showing the item's picture and a fixed label for
 * its type. Each type gets its picture from the same source as in the detail tiles: hair from the
 * item's cover, and gender, face and body from the shared drawable lookups. Only hair tiles get a
 * left margin. Every other type, including any type not listed, sits flush left.
 */
package com.zenmerex.moxie.home.cardpreview.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.glide.ImageLoader
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.cardpreview.bean.RoleItem
import com.zenmerex.moxie.home.cardpreview.bean.RoleItemType
import com.zenmerex.pep.R
import com.mm.mediasdk.utils.UIUtils

class RolePreviewRoleItemModel(val roleItem: RoleItem) : BaseFilterCementModel<RolePreviewRoleItemModel.RolePreviewRoleItemViewHolder>() {

    override fun bindData(holder: RolePreviewRoleItemViewHolder) {
        // Starts true and stays true only on the hair branch; every other branch clears it.
        var leftMargin=true
        when (roleItem.type) {
            RoleItemType.HAIR -> {
                ImageLoader(roleItem.cover).apply { cornerRadius(14) }.into(holder.itemImage)
                // The label text is fixed per type and is not taken from the item.
                holder.itemNameText.text="发型"
            }
            RoleItemType.GENDER -> {
                ImageLoader(RolePreviewRoleItemDetailModel.getDrawableRes(roleItem)).apply { cornerRadius(14) }.
                        into(holder.itemImage)
                holder.itemNameText.text="性别"
                leftMargin=false
            }
            RoleItemType.FACE -> {
                ImageLoader(RolePreviewFaceItemModel.getFaceDrawable(roleItem)).apply { cornerRadius(14) }
                        .into(holder.itemImage)
                holder.itemNameText.text="脸型"
                leftMargin=false
            }
            RoleItemType.BODY -> {
                ImageLoader(RolePreviewBodyItemModel.getBodyDrawable(roleItem)).apply { cornerRadius(14) }
                        .into(holder.itemImage)
                holder.itemNameText.text="体型"
                leftMargin=false
            }
            else -> {
                leftMargin=false
            }
        }
        // Margins are set in both cases, so a recycled view never keeps the margin of a hair tile
        // bound earlier. For example, a hair tile gets 7 dp converted to pixels and a face tile
        // gets 0.
        if(leftMargin) {
            holder.itemView.layoutParams =
                    (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
                        setMargins(UIUtils.getPixels(7f), 0, 0, 0)
                    }
        }else{
            holder.itemView.layoutParams = (holder.itemView.layoutParams as RecyclerView.LayoutParams).
                    apply { setMargins(0, 0, 0, 0) }
        }
    }
    /**
     * The role item's id serves as this tile's business id, matching the detail model's choice.
     */
    override fun getBusinessId(): String {
        return roleItem.id
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_role_item
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<RolePreviewRoleItemViewHolder> {
        return CementAdapter.IViewHolderCreator { RolePreviewRoleItemViewHolder(it) }
    }

    class RolePreviewRoleItemViewHolder(itemView: View):CementViewHolder(itemView){
        val itemImage: ImageView = itemView.findViewById(R.id.itemImg)
        val itemNameText: TextView = itemView.findViewById(R.id.itemNameTv)
    }
}
