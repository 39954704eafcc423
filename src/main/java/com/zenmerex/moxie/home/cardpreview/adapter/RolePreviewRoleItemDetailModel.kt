/*
 * Binds one selectable option tile in a role detail list. It picks the picture source from the
 * item's type and shows or hides a selection marker. Hair tiles load the item's cover image.
 * Gender, face and body tiles load local drawables found through the companions of this class and
 * of the face and body models. Every picture is loaded with a corner radius of 14.
 */
package com.zenmerex.moxie.home.cardpreview.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.glide.ImageLoader
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.cardpreview.bean.RoleItem
import com.zenmerex.moxie.home.cardpreview.bean.RoleItemType
import com.zenmerex.pep.R
import com.mm.mediasdk.utils.UIUtils

class RolePreviewRoleItemDetailModel(val roleItem: RoleItem) : BaseFilterCementModel<RolePreviewRoleItemDetailModel.RoleItemDetailViewHolder>() {
    override fun bindData(viewHolder: RoleItemDetailViewHolder) {
        when(roleItem.type){
            RoleItemType.HAIR->{
                ImageLoader(roleItem.cover).apply { cornerRadius(14) }.into(viewHolder.hairImage)
            }
            RoleItemType.GENDER->{
                // The gender picture is the same for every item, because getDrawableRes ignores
                // its argument.
                ImageLoader(getDrawableRes(roleItem)).apply { cornerRadius(14) }.into(viewHolder.hairImage)
            }
            RoleItemType.FACE->{
                ImageLoader(RolePreviewFaceItemModel.getFaceDrawable(roleItem)).apply { cornerRadius(14) }.into(viewHolder.hairImage)
            }
            RoleItemType.BODY->{
                ImageLoader(RolePreviewBodyItemModel.getBodyDrawable(roleItem)).apply { cornerRadius(14) }.into(viewHolder.hairImage)
            }
        }
        // Both branches set visibility, so a recycled holder never keeps the previous item's
        // marker.
        if(roleItem.sel){
            viewHolder.selView.visibility =View.VISIBLE
        }else{
            viewHolder.selView.visibility =View.GONE
        }
        // The first tile gets no left margin, and every later tile gets 7 dp converted to pixels
        // as the gap before it. The cast assumes the view sits in a RecyclerView.
        viewHolder.itemView.layoutParams =
                (viewHolder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
                    setMargins(if (roleItem.firstItem)0 else UIUtils.getPixels(7f), 0, 0, 0)
                }

    }

    /**
     * The role item's id serves as this model's business id.
     */
    override fun getBusinessId(): String {
        return roleItem.id
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_role_item_detail
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<RoleItemDetailViewHolder> {
        return CementAdapter.IViewHolderCreator { RoleItemDetailViewHolder(it) }
    }

    class RoleItemDetailViewHolder(itemView: View) : CementViewHolder(itemView) {
        val hairImage: ImageView = itemView.findViewById(R.id.hairImg)
        val selView: View = itemView.findViewById(R.id.selView)
    }

    companion object{
        /**
         * Returns one fixed drawable no matter which item is passed. The category tile model
         * shares this lookup.
         */
        fun getDrawableRes(item: RoleItem):Int{
            return R.drawable.icon_role_preview_famale_sel
        }
    }
}
