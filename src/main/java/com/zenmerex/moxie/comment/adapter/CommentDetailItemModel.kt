/*
 * Binds one Comment to a row in a cement-based list and wires its click actions. The ViewHolder
 * looks up the row's views once, and bindData fills them from the current comment every time the
 * row is bound. bindData sets the background, avatar, name colour, relative time, content and like
 * count and icon, plus two badges. It also sets click handlers that open the user's page, check
 * login before a like toggle, and hand the comment icon to CommentDetailItemClickListener. Because
 * comment is a var, reassigning it and binding again redraws the row from the new data.
 */
package com.zenmerex.moxie.comment.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.glide.ImageLoader
import app.comment.detail.action.CommentClickable
import app.comment.detail.action.CommentDetailItemClickListener
import app.comment.detail.action.FusionServiceFactory
import app.comment.detail.action.LikeToggleAction
import app.login.LoginGuard
import app.core.stats.TimeFormatter

import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.usercenter.view.UserCenterActivity
import com.zenmerex.pep.R

import com.mm.mmutil.StringUtils

/**
 * The like click casts context to Activity, so a like tap only works when the model is built with
 * an Activity context. Null listener and opaque background are the defaults.
 */
class CommentDetailItemModel(val context: Context, var comment: Comment, val listener: CommentClickable? = null, val isTransparentBackground: Boolean = false) : BaseFilterCementModel<CementViewHolder>() {

    internal val fusionService by lazy {
        FusionServiceFactory()
    }

    /**
     * The drawable is read once per model and passed to ImageLoader.load on every bind.
     */
    private val defaultAvatar = context.getDrawable(R.drawable.bg_comment_default_avatar)

    override fun getLayoutRes(): Int = R.layout.item_comment_detail

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator { view ->
            ViewHolder(view)
        }
    }

    override fun getBusinessId(): String = comment.commentId

    override fun bindData(holder: CementViewHolder) {
        // The cast holds because getViewHolderCreator builds every holder for this model as a
        // ViewHolder.
        holder as ViewHolder

        // Both branches set the background, so a reused holder never keeps the other mode's
        // background.
        if (isTransparentBackground) {
            holder.parentLayout.background = null
        } else {
            holder.parentLayout.setBackgroundColor(context.resources.getColor(R.color.white))
        }

        // 加载头像
        ImageLoader.load(comment.user.avatar, holder.avatarImg, defaultAvatar)
        // The lambda reads comment when tapped, so it follows whichever comment the model holds at
        // that moment.
        holder.avatarImg.setOnClickListener {
            UserCenterActivity.start(context, comment.user.userId)
        }

        // 设置名字
        if (comment.user.vip) {
            holder.nameTv.setTextColor(context.resources.getColor(R.color.vipUserColor))
        } else {
            holder.nameTv.setTextColor(context.resources.getColor(R.color.normalUserColor))
        }
        holder.nameTv.text = comment.user.name
        holder.nameTv.setOnClickListener {

        }

        // 设置时间
        holder.timeTv.text = TimeFormatter.formatTimeAgo(context, comment.createTime * 1000)

        // 设置文字
        if (StringUtils.isNullOrEmpty(comment.content)) {
            // Empty or null content collapses the text view. The else branch makes it visible
            // again for a holder that was hidden in an earlier bind.
            holder.contentTv.visibility = View.GONE
        } else {
            holder.contentTv.visibility = View.VISIBLE
            holder.contentTv.text = comment.content
        }

        // 设置点赞数量
        val likeCountStr: String
        val likeCount = comment.likeCount
        // Below 1000 the count goes through a plural resource. Above it, counts are shortened to
        // thousands with one truncated decimal. For example, 12345 gives k=12, other=345 and
        // suffix=3, so the text is "12.3" followed by the 1k string. For 5000, suffix is 0, so the
        // text is "5" followed by the 1k string.
        if (likeCount < 1000) {
            likeCountStr = context.resources.getQuantityString(R.plurals.buyer_show_like_count, likeCount, likeCount)
        } else {
            val k = likeCount / 1000
            val other = likeCount - k * 1000

            val suffix = other / 100

            val tempK = if (k == 0) {
                ""
            } else {
                k.toString()
            }
            val tempOther = if (suffix == 0) {
                context.getString(R.string.buyer_show_like_count_more_than_1k)
            } else {
                ".$suffix${context.getString(R.string.buyer_show_like_count_more_than_1k)}"
            }
            likeCountStr = "$tempK$tempOther"
        }
        // The like-state branches below set this text again.
        holder.likeCountTv.text = likeCountStr

        // 点赞须知
        val item = comment
        if (item.isLike) {
            // 点了赞了
            val likeCountStr: String
            // A liked comment shows at least 1 like. With isLike true and likeCount 0, the text is
            // built for a count of 1.
            val likeCount = Math.max(1, item.likeCount)
            if (likeCount < 1000) {
                likeCountStr = context.resources.getQuantityString(R.plurals.buyer_show_like_count, likeCount, likeCount)
            } else {
                val k = likeCount / 1000
                val other = likeCount - k * 1000

                val suffix = other / 100

                val tempK = if (k == 0) {
                    ""
                } else {
                    k.toString()
                }
                val tempOther = if (suffix == 0) {
                    context.getString(R.string.buyer_show_like_count_more_than_1k)
                } else {
                    ".$suffix${context.getString(R.string.buyer_show_like_count_more_than_1k)}"
                }
                likeCountStr = "$tempK$tempOther"
            }
            holder.likeCountTv.text = likeCountStr
            holder.likeCountTv.visibility = View.VISIBLE
            holder.likeImg.setImageResource(R.drawable.icon_comment_detail_like)
        } else {
            // 未点赞
            val likeCountStr: String
            val likeCount = item.likeCount
            // When the comment is not liked, a zero count hides the text. Any positive count shows
            // it, using the same formatting as above.
            holder.likeCountTv.visibility = if (likeCount>0) View.VISIBLE else View.GONE
            if (likeCount < 1000) {
                likeCountStr = context.resources.getQuantityString(R.plurals.buyer_show_like_count, likeCount, likeCount)
            } else {
                val k = likeCount / 1000
                val other = likeCount - k * 1000

                val suffix = other / 100

                val tempK = if (k == 0) {
                    ""
                } else {
                    k.toString()
                }
                val tempOther = if (suffix == 0) {
                    context.getString(R.string.buyer_show_like_count_more_than_1k)
                } else {
                    ".$suffix${context.getString(R.string.buyer_show_like_count_more_than_1k)}"
                }
                likeCountStr = "$tempK$tempOther"
            }
            holder.likeCountTv.text = likeCountStr
            holder.likeImg.setImageResource(R.drawable.icon_comment_detail_unlike)
        }

        holder.likeImg.setOnClickListener {
            // LikeToggleAction gets the comment, the count view, this model and the icon.
            // LoginGuard.checkLogin receives it together with the Activity.
            LoginGuard.checkLogin(context as Activity, LikeToggleAction(item, holder.likeCountTv, this, holder.likeImg))
        }

        // A fresh listener is built on each bind. It holds this model rather than a copy of the
        // comment.
        holder.commentImg.setOnClickListener(CommentDetailItemClickListener(this))

        // The author badge is shown only when the comment's isClipUser is true.
        if (item.isClipUser) {
            holder.authorView.visibility = View.VISIBLE
        } else {
            holder.authorView.visibility = View.GONE
        }

        // The auth badge follows user.isAuth(). Both badge branches set visibility explicitly so a
        // reused row is reset.
        if (item.user.isAuth()) {
            holder.authImg.visibility = View.VISIBLE
        } else {
            holder.authImg.visibility = View.GONE
        }
    }

    /**
     * Each findViewById runs once, when the holder is created. The ids must exist in
     * item_comment_detail, or the non-null view fields fail at construction.
     */
    class ViewHolder(itemView: View) : CementViewHolder(itemView) {


        val avatarImg: ImageView = itemView.findViewById(R.id.commentAvatarImg)
        val nameTv: TextView = itemView.findViewById(R.id.commentNameTv)
        val likeCountTv: TextView = itemView.findViewById(R.id.commentLikeCountTv)
        val likeImg: ImageView = itemView.findViewById(R.id.commentLikeImg)
        val contentTv: TextView = itemView.findViewById(R.id.commentContent)
        val timeTv: TextView = itemView.findViewById(R.id.commentTimeTv)
        val parentLayout: View = itemView.findViewById(R.id.parentLayout)
        val commentImg: View = itemView.findViewById(R.id.commentImg)
        val authorView: View = itemView.findViewById(R.id.authorView)
        val authImg: View = itemView.findViewById(R.id.authImg)
    }

}
