/*
 * Supplies the author header of a card preview: avatar and name when the CardShow has a user, the
 * description when present, and a relative posting time. bindData reads everything from the
 * mutable cardShow field at bind time, so replacing that field and rebinding shows the new data.
 * The default avatar drawable is loaded once when the model is created and reused as the
 * placeholder on every bind.
 */
package com.zenmerex.moxie.home.cardpreview.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import app.glide.ImageLoader
import app.core.stats.TimeFormatter
import app.util.CommonUtils
import app.cardpreview.item.DateFormatProvider
import app.comment.detail.action.FusionServiceFactory

import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.cardpreview.bean.CardShow
import com.zenmerex.pep.R

class CardShowUserHeaderItemModel(val context: Context, var cardShow: CardShow) : BaseFilterCementModel<CardShowUserHeaderItemModel.ViewHolder>() {

    private val dateFormatProvider by lazy {
        DateFormatProvider()
    }

    private val serviceLocator by lazy {
        FusionServiceFactory()
    }

    private var defaultAvatar = context.resources.getDrawable(R.drawable.bg_comment_default_avatar)


    override fun bindData(holder: ViewHolder) {
        holder?.let {
            val clipUser = cardShow.user
            // With no user the whole user block is hidden and only the description and time
            // remain.
            if (clipUser == null) {
                it.userLayout.visibility = View.GONE
            } else {
                it.userLayout.visibility = View.VISIBLE
                ImageLoader.loadAvatar(clipUser.userAvatar, it.userAvatarImg, defaultAvatar)
                // VIP users get the vipUserColor resource and everyone else a fixed dark grey, set
                // on each bind so a reused view does not keep the previous colour.
                if (clipUser.isVip) {
                    it.userNameTv.setTextColor(context.resources.getColor(R.color.vipUserColor))
                } else {
                    it.userNameTv.setTextColor(Color.parseColor("#3c3c3c"))
                }
                it.userNameTv.text = clipUser.userName
                // The follow view stays invisible whether or not the user is the logged-in one.
                it.followTv.visibility = View.INVISIBLE
                if (CommonUtils.isLoginUser(clipUser.userId)) {
                    it.followTv.visibility = View.INVISIBLE
                }
            }
            // Null and empty content both hide the description view.
            if (!cardShow.content.isNullOrEmpty()) {
                it.cardDetailDescTv.text = cardShow.content
            } else {
                it.cardDetailDescTv.visibility = View.GONE
            }
            // The stored time is multiplied by 1000 before formatting, so a stored 90 is passed to
            // formatTimeAgo as 90000.
            it.cardDetailTimeTv.text =
                TimeFormatter.formatTimeAgo(context, cardShow.cardShowTime * 1000)
        }
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator {
            ViewHolder(it)
        }
    }

    override fun getBusinessId(): String? {
        return null
    }

    override fun getLayoutRes(): Int =
        R.layout.item_card_show_preview_user_header

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val userLayout: RelativeLayout = itemView.findViewById(R.id.userLayout)
        val userNameTv: TextView = itemView.findViewById(R.id.userNameTv)
        val userAvatarImg: ImageView = itemView.findViewById(R.id.userAvatarImg)
        val followTv: TextView = itemView.findViewById(R.id.followTv)
        val cardDetailDescTv: TextView = itemView.findViewById(R.id.cardDetailDescTv)
        val cardDetailTimeTv: TextView = itemView.findViewById(R.id.cardDetailTimeTv)
    }


}
