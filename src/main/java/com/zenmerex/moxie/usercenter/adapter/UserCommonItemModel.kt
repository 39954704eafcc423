/*
 * Binds one user row in a list from a UserProfileInfo, showing the avatar, name and follower
 * count. The name is colored for VIP users and gets a trailing badge for authenticated users. The
 * follower line is hidden when the count is zero or less. Every branch resets what the other
 * branch sets, so a reused holder carries nothing over from the previous user.
 */
package com.zenmerex.moxie.usercenter.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.device.AppStorage
import app.glide.ImageLoader
import app.core.stats.TimeFormatter
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.UIUtil
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.usercenter.bean.UserProfileInfo
import com.zenmerex.pep.R

class UserCommonItemModel(var userProfileInfo: UserProfileInfo) :
    BaseFilterCementModel<UserCommonItemModel.ViewHolder>() {
    override fun getLayoutRes(): Int {
        return R.layout.listitem_user_common
    }

    override fun bindData(holder: ViewHolder) {
        ImageLoader.load(userProfileInfo.avatar, holder.ivAvatar, null)
        holder.tvName.text = userProfileInfo.userName

        if (userProfileInfo.isVip) {
            holder.tvName.setTextColor(UIUtil.getColor(R.color.vipUserColor))
        } else {
            holder.tvName.setTextColor(Color.parseColor("#3C3C3C"))
        }
        if (userProfileInfo.isAuthentication) {
            val drawable = UIUtil.getDrawable(R.drawable.ic_authentication)
            // setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses these explicit
            // bounds. The badge spans from pixel 1 to 14dp on each axis.
            drawable.setBounds(1, 1, UIUtil.dip2px(14f), UIUtil.dip2px(14f))
            holder.tvName.setCompoundDrawables(null, null, drawable, null)
            holder.tvName.compoundDrawablePadding = UIUtil.dip2px(5f)
        } else {
            holder.tvName.setCompoundDrawables(null, null, null, null)
            // Padding is reset to 0 along with the drawable, so a non-authenticated row does not
            // keep the 5dp gap.
            holder.tvName.compoundDrawablePadding = 0
        }

        if (userProfileInfo.fanNum <= 0) {
            holder.tvDes.visibility = View.GONE
            VdsAgent.onSetViewVisibility(holder.tvDes, View.GONE)
        } else {
            holder.tvDes.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(holder.tvDes, View.VISIBLE)
            // Shows the count as formatted by TimeFormatter.formatCount, followed by a space and
            // the localized follower label.
            holder.tvDes.text = "${TimeFormatter.formatCount(holder.itemView.context, userProfileInfo.fanNum)} ${AppStorage.application.getString(R.string.relationship_follower)}"
        }
    }

    override fun getBusinessId(): String {
        return userProfileInfo.userId
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator { ViewHolder(it) }
    }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val ivAvatar = itemView.findViewById<ImageView>(R.id.iv_avatar)
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvDes = itemView.findViewById<TextView>(R.id.tv_des)
    }
}
