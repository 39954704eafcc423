/*
 * Binds one comment into a list row. bindData fills a recycled ViewHolder with the author, the
 * relative time, an optional reply target, the text, an optional picture and badges. It then
 * rebuilds the sub-comment container from scratch, inflating one row per loaded sub-comment and an
 * optional "more" row. bindLikeState is shared by the main comment and every sub-comment row: it
 * sets the like count, colour and icon and routes like taps through LoginGuard. Taps leave through
 * the optional CommentActionListener and the Comment*Listener classes, which are handed this
 * model.
 */
package com.zenmerex.moxie.comment.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.glide.ImageLoader
import app.comment.detail.action.CommentItemClickListener
import app.comment.detail.action.CommentItemLikeListener
import app.comment.detail.action.CommentItemServiceProvider
import app.comment.detail.action.CommentUserClickListener
import app.core.stats.TimeFormatter
import app.login.LoginGuard
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.UIUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.common.bean.User
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.pep.R
import java.util.Locale
import com.mm.mmutil.StringUtils

/**
 * comment is a var, so the model can be given a new Comment and bound again. context must be an
 * Activity, because bindLikeState casts it when a like is tapped and the cast throws otherwise.
 */
class CommentItemModel(val context: Context, val clipId: String, //作品id
                       var comment: Comment,
                       val listener: CommentActionListener? = null,
                       val isTransparent: Boolean = false) : BaseFilterCementModel<CementViewHolder>() {

    internal val fusionService by lazy(CommentItemServiceProvider)

    override fun getLayoutRes(): Int {
        return R.layout.item_comment
    }

    /**
     * bindData casts the holder to ViewHolder, which holds only because this creator is the one
     * that builds the holders.
     */
    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return object : CementAdapter.IViewHolderCreator<ViewHolder> {
            override fun create(view: View): ViewHolder {
                return ViewHolder(view)
            }
        }
    }

    /**
     * Holders are recycled, so every view is set in both branches of each check; a branch that
     * skipped a view would leave the previous comment's state on screen.
     */
    override fun bindData(holder: CementViewHolder) {
        holder as ViewHolder
        if (isTransparent) {
            holder.parentLayout.background = null
        } else {
            holder.parentLayout.setBackgroundColor(context.resources.getColor(R.color.white))
        }
        // defaultAvatar is declared further down, but property initializers run at construction,
        // before any bind, so it is already loaded here.
        ImageLoader.load(comment.user.avatar, holder.avatarImg, defaultAvatar)

        holder.avatarImg.setOnClickListener { }

        if (comment.user.vip) {
            holder.nameTv.setTextColor(context.resources.getColor(R.color.vipUserColor))
        } else {
            holder.nameTv.setTextColor(context.resources.getColor(R.color.normalUserColor))
        }
        holder.nameTv.text = comment.user.name
        holder.nameTv.setOnClickListener { }

        // createTime is treated as seconds and scaled to milliseconds before formatting.
        holder.timeTv.text = TimeFormatter.formatTimeAgo(context, comment.createTime * 1000)

        if (comment.replyCommentUser == null) {
            holder.replyUserTv.visibility = View.GONE
        } else {
            holder.replyUserTv.visibility = View.VISIBLE

            val replyString = SpannableStringBuilder(context.getString(R.string.comment_list_comment_reply_prefix, comment.replyCommentUser!!.name)).apply {
                // The bold span covers the reply user's name plus the one character after it, so
                // it relies on the formatted prefix ending with the name and one more character.
                // For example, a 12-character result with a 3-character name gives start 12 - 1 -
                // 3 = 8 and end 12.
                setSpan(StyleSpan(Typeface.BOLD), length - 1 - (comment.replyCommentUser!!.name.length), length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            holder.replyUserTv.text = replyString
        }

        // A null or empty content hides the text view rather than showing a blank line.
        if (StringUtils.isNullOrEmpty(comment.content)) {
            holder.contentTv.visibility = View.GONE
        } else {
            holder.contentTv.visibility = View.VISIBLE
            holder.contentTv.text = comment.content

        }
        holder.likeCountTv.text = TimeFormatter.formatCount(context, comment.likeCount)

        bindLikeState(comment, holder.likeLayout, holder.likeCountTv, holder.likeImg)

        // The reply listener gets this model, not the Comment alone.
        holder.replyTv.setOnClickListener(CommentItemClickListener(this))

        if (comment.showImage == null) {
            holder.showImgLayout.visibility = View.GONE
        } else {
            holder.showImgLayout.visibility = View.VISIBLE
            // Width is 184dp and height keeps the image aspect ratio; e.g. showImgWidth 400,
            // showImgHeight 300 gives 184dp in px * 300 / 400 (138dp). Integer math: the multiply
            // runs before the divide so the ratio is not truncated to zero; without a showImgWidth
            // the box is square.
            holder.showImgLayout.layoutParams.height = if (comment.showImgWidth > 0) UIUtil.dip2px(184f) * comment.showImgHeight / comment.showImgWidth else UIUtil.dip2px(184f)
            ImageLoader(comment.showImage!!).into(holder.showImg)
            holder.showImg.setOnClickListener {
                // The listener is nullable, so the tap does nothing when no listener was passed;
                // "showImg" is sent as the transition name.
                listener?.onImageClick(comment, holder.showImg, "showImg")
            }
        }
        // The == true checks let a null flag count as false.
        holder.authorView.visibility = if (comment.isClipUser == true) View.VISIBLE else View.GONE
        holder.authImg.visibility = if (comment.user.isAuth == true) View.VISIBLE else View.GONE

        // Sub-comment rows are added on every bind, so a rebound holder would pile up duplicate
        // rows without this clear.
        holder.subCommentLayout.removeAllViews()
        // A null subComments or a null list hides the whole container (else branch below).
        if (comment.subComments?.lists != null) {
            holder.subCommentLayout.visibility = View.VISIBLE
            // An empty list still takes this branch so the loop runs zero times; visibility is
            // GONE only when subCommentCount is not > 0, so the "more" row below stays visible.
            if (comment.subComments!!.lists!!.isEmpty() && comment.subCommentCount <= 0) {
                holder.subCommentLayout.visibility = View.GONE
            }
            for ((index, subComment) in comment.subComments!!.lists!!.withIndex()) {
                // Inflated with the container as parent but not attached, so the row gets real
                // layout params; it is added with its own params further down.
                val subCommentView = LayoutInflater.from(context).inflate(R.layout.item_sub_comment, holder.subCommentLayout, false)
                val likeCountTv = subCommentView.findViewById<TextView>(R.id.commentLikeCountTv)
                val likeLayout = subCommentView.findViewById<LinearLayout>(R.id.commentLikeLayout)
                val likeImg = subCommentView.findViewById<ImageView>(R.id.commentLikeImg)
                val contentTv = subCommentView.findViewById<TextView>(R.id.commentContent)

                val subCommentLayout = subCommentView.findViewById<LinearLayout>(R.id.commentContentLayout)

                val replyString = SpannableStringBuilder()
                if (subComment.replyCommentUser == null) {
                    // Plain form "name:content" with only the name bold, e.g. name "Bo" and
                    // content "hi" give "Bo:hi" with bold over 0 to 2.
                    replyString.append(subComment.user.name).
                            append(":").append(subComment.content)
                    replyString.setSpan(StyleSpan(Typeface.BOLD), 0, subComment.user.name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    if (subComment.user.vip) {
                        replyString.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.vipUserColor)), 0, subComment.user.name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                } else {
                    // The spans below assume the formatted sub_comment_reply text starts with the
                    // author's name and has exactly two characters before the reply user's name.
                    // For example, with names of length 3 and 4, the second span runs from 5 to 9.
                    // Any other layout in the string resource puts the bold and colour on the
                    // wrong characters.
                    replyString.append(context.getString(R.string.sub_comment_reply, subComment.user.name, subComment.replyCommentUser!!.name)).
                            append(subComment.content)
                    replyString.setSpan(StyleSpan(Typeface.BOLD), 0, subComment.user.name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    if (subComment.user.vip) {
                        replyString.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.vipUserColor)), 0, subComment.user.name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }

                    replyString.setSpan(StyleSpan(Typeface.BOLD), subComment.user.name.length + 2,
                            subComment.user.name.length + 2 + subComment.replyCommentUser!!.name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                    if (subComment.replyCommentUser!!.vip) {
                        replyString.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.vipUserColor)), subComment.user.name.length + 2,
                                subComment.user.name.length + 2 + subComment.replyCommentUser!!.name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                    }
                }
                contentTv.text = replyString
                bindLikeState(subComment, likeLayout, likeCountTv, likeImg)
                // Only the last row's content layout has its margins zeroed on all sides.
                if (index == comment.subComments!!.lists!!.size - 1) {
                    val lastParams = subCommentLayout.layoutParams as LinearLayout.LayoutParams
                    lastParams.setMargins(0, 0, 0, 0)
                    subCommentLayout.layoutParams = lastParams
                }
                // A fresh MATCH_PARENT width / WRAP_CONTENT height params object is used for each
                // row.
                val layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                holder.subCommentLayout.addView(subCommentView, layoutParams)
                // Tap goes to CommentUserClickListener with this model and the sub-comment. The
                // long-press handler returns true to consume the event, so no click follows it.
                subCommentView.setOnClickListener(CommentUserClickListener(this, subComment))
                subCommentView.setOnLongClickListener { v ->
                    listener?.onSubCommentLongClick(subComment, this@CommentItemModel)
                    true
                }
            }

            // The "more" row appears only when the total count exceeds the rows loaded. For
            // example, a count of 25 with 3 loaded shows the row, and it displays 25, the total,
            // not 22.
            if (comment.subCommentCount > comment.subComments!!.lists!!.size) {
                val moreCommentView = LayoutInflater.from(context).inflate(R.layout.item_sub_comment_more, holder.subCommentLayout, false)
                val moreTv = moreCommentView.findViewById<TextView>(R.id.moreTv)
                val count = comment.subCommentCount
                // For Locale.CHINA the plural text is used up to 9999 and formatCount gets true;
                // for every other locale the cut is 999 and it gets false. For example, 5000 gives
                // the plural text in CHINA and the more_than_1k text elsewhere.
                if (Locale.getDefault() == Locale.CHINA) {
                    if (count < 10000) {
                        // getQuantityString picks the plural form by count and also formats count
                        // into the text.
                        moreTv.text = context.resources.getQuantityString(R.plurals.comment_list_more_subcomment, count, count)
                    } else {
                        moreTv.text = context.getString(R.string.comment_list_more_subcomment_more_than_1k, TimeFormatter.formatCount(context, count, true))
                    }
                } else {
                    if (count < 1000) {
                        moreTv.text = context.resources.getQuantityString(R.plurals.comment_list_more_subcomment, count, count)
                    } else {
                        moreTv.text = context.getString(R.string.comment_list_more_subcomment_more_than_1k, TimeFormatter.formatCount(context, count, false))
                    }
                }

                val layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                holder.subCommentLayout.addView(moreCommentView, layoutParams)
                // Opens more sub-comments through the listener, passing this model; nothing
                // happens when the listener is null.
                moreCommentView.setOnClickListener { v ->
                    listener?.onMoreClick(this@CommentItemModel)
                }
            }
        } else {
            holder.subCommentLayout.visibility = View.GONE
        }
    }

    /**
     * The base model is keyed by the comment's id.
     */
    override fun getBusinessId(): String {
        return comment.commentId
    }

    /**
     * The count text is written here and then again in each branch, so the branch value is the one
     * shown.
     */
    fun bindLikeState(comment: Comment, likeLayout: View, likeCountTv: TextView, likeImg: ImageView) {
        likeCountTv.text = TimeFormatter.formatCount(context, comment.likeCount)
        if (comment.isLike) {
            // A liked comment always shows at least 1. For example, isLike with likeCount 0 shows
            // "1" instead of hiding the count.
            val likeCount = Math.max(1, comment.likeCount)
            likeCountTv.text = TimeFormatter.formatCount(context, likeCount)
            likeCountTv.visibility = View.VISIBLE
            likeCountTv.setTextColor(Color.parseColor("#FF7C7C"))
            likeImg.setImageResource(R.drawable.icon_comment_like)
        } else {
            // When not liked, a count of zero or below hides the count view.
            likeCountTv.visibility = if (comment.likeCount > 0) View.VISIBLE else View.GONE
            likeCountTv.text = TimeFormatter.formatCount(context, comment.likeCount)
            likeCountTv.setTextColor(Color.parseColor("#959595"))
            likeImg.setImageResource(R.drawable.icon_comment_unlike)
        }
        // The listener is replaced on each bind. It is handed this comment, its count view, its
        // icon and the model so the like handler can update that same row; the Activity cast
        // throws if the model was built with another Context.
        likeLayout.setOnClickListener {
            LoginGuard.checkLogin(context as Activity, CommentItemLikeListener(comment, likeCountTv, this@CommentItemModel, likeImg), loginDesc = "登录注册后可点赞评论")
        }
    }

    /**
     * Each view is looked up once, when the holder is created, and reused on every later bind.
     */
    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val avatarImg: ImageView = itemView.findViewById(R.id.commentAvatarImg)
        val nameTv: TextView = itemView.findViewById(R.id.commentNameTv)
        val likeCountTv: TextView = itemView.findViewById(R.id.commentLikeCountTv)
        val likeLayout: LinearLayout = itemView.findViewById(R.id.commentLikeLayout)
        val likeImg: ImageView = itemView.findViewById(R.id.commentLikeImg)
        val contentTv: TextView = itemView.findViewById(R.id.commentContent)
        val subCommentLayout: LinearLayout = itemView.findViewById(R.id.subCommentLayout)
        val timeTv: TextView = itemView.findViewById(R.id.commentTimeTv)
        val replyUserTv: TextView = itemView.findViewById(R.id.replyUserTv)
        val showImg: ImageView = itemView.findViewById(R.id.showImg)
        val showImgLayout: View = itemView.findViewById(R.id.showImgLayout)
        val parentLayout: View = itemView.findViewById(R.id.parentLayout)
        val replyTv: View = itemView.findViewById(R.id.replyTv)
        val authorView: View = itemView.findViewById(R.id.authorView)
        val authImg: View = itemView.findViewById(R.id.authImg)
    }

    /**
     * Loaded once per model, at construction, and used as the avatar placeholder in every bind.
     */
    private val defaultAvatar: Drawable? = context.getDrawable(R.drawable.bg_comment_default_avatar)

    /**
     * Callbacks for row actions. The model holds this listener as nullable and invokes it with ?.
     * calls, so an action with no listener does nothing.
     */
    interface CommentActionListener {
        fun onImageClick(comment: Comment, view: ImageView, transitionName: String)
        fun onReplyUserClick(user: User, comment: Comment, mode: CommentItemModel)
        fun onItemClick(mode: CommentItemModel)
        fun onMoreClick(mode: CommentItemModel)
        fun onSubCommentLongClick(comment: Comment, model: CommentItemModel)
    }
}
