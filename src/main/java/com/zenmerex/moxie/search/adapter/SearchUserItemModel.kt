/*
 * Binds a user profile to a search result row. The row has an avatar, a name colored by VIP status
 * with an optional verification icon, a follow label styled by follow state, and an optional count
 * line. Every branch sets both sides of each style, so a recycled holder never keeps the previous
 * user's look.
 */
package com.zenmerex.moxie.search.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.device.AppStorage
import app.glide.ImageLoader

import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.UIUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.usercenter.bean.UserProfileInfo
import com.zenmerex.pep.R

class SearchUserItemModel(userProfileInfo: UserProfileInfo):BaseFilterCementModel<SearchUserItemModel.ViewHolder>() {
    /**
     * Mutable, so the profile can be swapped; the view updates only on the next bindData.
     */
    var profile = userProfileInfo

    override fun getLayoutRes() = R.layout.listitem_search_user

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator<ViewHolder> {
            ViewHolder(it)
        }
    }

    override fun bindData(holder: ViewHolder) {
        // The default portrait drawable is passed along with the avatar and target view.
        ImageLoader.loadAvatar(
            profile.avatar,
            holder.avatarView,
            UIUtil.getDrawable(R.drawable.ic_default_portrait_circle)
        )
        // VIP users get the vipUserColor resource; everyone else gets a fixed dark grey.
        if (profile.isVip) {
            holder.nameView.setTextColor(UIUtil.getColor(R.color.vipUserColor))
        } else {
            holder.nameView.setTextColor(Color.parseColor("#3C3C3C"))
        }
        holder.nameView.text = profile.userName

        if (profile.isAuthentication) {
            val icon = UIUtil.getDrawable(R.drawable.ic_authentication)
            // setCompoundDrawables uses the drawable's own bounds, so they must be set first. Here
            // they run from (1,1) to 14dp on each axis.
            icon.setBounds(1, 1, UIUtil.dip2px(14f), UIUtil.dip2px(14f))
            holder.nameView.setCompoundDrawables(null, null, icon, null)
            holder.nameView.compoundDrawablePadding = UIUtil.dip2px(5f)
        } else {
            // Clearing the icon and padding undoes what an authenticated user's bind left on a
            // recycled view.
            holder.nameView.setCompoundDrawables(null, null, null, null)
            holder.nameView.compoundDrawablePadding = 0
        }

        // Both states build a stroke drawable with the same 40dp and 1dp sizes. Following uses
        // grey text and a light stroke; not following uses dark text and a matching dark stroke.
        if (profile.isFollowing) {
            holder.followView.text =
                AppStorage.application.getString(R.string.relationship_following)
            holder.followView.setTextColor(Color.parseColor("#959595"))
            holder.followView.background = ShapeBackgroundUtil.getStrokeDrawable(
                UIUtil.dip2px(40f),
                Color.parseColor("#DDDDDD"),
                UIUtil.dip2px(1f)
            )
        } else {
            holder.followView.text = AppStorage.application.getString(R.string.relationship_follow)
            holder.followView.setTextColor(Color.parseColor("#3C3C3C"))
            holder.followView.background = ShapeBackgroundUtil.getStrokeDrawable(
                UIUtil.dip2px(40f),
                Color.parseColor("#3C3C3C"),
                UIUtil.dip2px(1f)
            )
        }

        // Zero or negative counts hide the line. For a count of 3, the plural form for 3 is chosen
        // and 3 is also formatted into it.
        if (profile.selectedCount <= 0) {
            holder.selectCountView.visibility = View.GONE
        } else {
            holder.selectCountView.visibility = View.VISIBLE
            holder.selectCountView.text = AppStorage.application.resources.getQuantityString(
                R.plurals.profile_makeup_number,
                profile.selectedCount,
                profile.selectedCount
            )
        }
    }

    /**
     * The row is identified by the profile's userId.
     */
    override fun getBusinessId() = profile.userId

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val avatarView = itemView.findViewById<ImageView>(R.id.iv_avatar)
        val nameView = itemView.findViewById<TextView>(R.id.tv_name)
        val followView = itemView.findViewById<TextView>(R.id.tv_follow)
        val selectCountView = itemView.findViewById<TextView>(R.id.tv_select_count)
    }
}
