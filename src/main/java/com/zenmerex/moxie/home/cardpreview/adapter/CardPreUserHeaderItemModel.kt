/*
 * Binds the header row of a card preview: author row, expandable description with clickable
 * labels, title, comment entry line and a horizontal strip of purchase items. bindData fills the
 * views once per model instance, reading displayed content from cardDetail while the comment
 * screen is opened with ids from card. Taps go to companion functions that receive the model
 * explicitly: follow and post-comment pass through LoginGuard first, label links navigate via
 * GotoHandler, and the comment line launches CommentActivity. Purchase entries become
 * CardPurchaseItemModel rows in an adapter owned by this model.
 */
package com.zenmerex.moxie.home.cardpreview.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils
import app.device.AppStorage
import app.glide.ImageLoader
import app.core.stats.TimeFormatter
import app.cardpreview.item.CommentInputClickListener
import app.cardpreview.item.EmptyClickListener
import app.cardpreview.item.FollowActionListener
import app.editor.template.FusionServiceProvider
import app.login.LoginGuard
import app.comment.IntentResultStore
import app.fusion.clip.Statistics
import app.expandtext.type.LinkType
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.tellavo.framework.pageGoto.GotoHandler
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.tellavo.zao.recorder.RecorderUtil
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.comment.view.CommentActivity
import com.zenmerex.moxie.common.bean.User
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.cardpreview.bean.CardDetail
import com.zenmerex.pep.R
import java.util.Locale

/**
 * 人员头部视图（包括标题、描述以及标签视图也在同一中）
 **/
private const val LabelName = "label"
class CardPreUserHeaderItemModel(
    val context: Context,
    val card: Card,
    var cardDetail: CardDetail,
    val tracker: IntentResultStore?,
    private var clearBackground: Boolean
) : BaseFilterCementModel<CementViewHolder>() {

	/**
	 * Set on the first bindData; any later call, even with a different holder, returns without
	 * touching the views.
	 */
	var bound = false

	/**
	 * Owned by this model and attached to purchaseRv during the guarded bind, so its rows are
	 * added once.
	 */
	private var purchaseAdapter: SimpleCementAdapter = FilterCementAdapter()
	val fusionService by lazy(FusionServiceProvider)

	/**
	 * Only the mini dialog builds this header, with clearBackground true; the follow tap reports its
	 * source from it.
	 */
	val isMini: Boolean
		get() = clearBackground

	private var defaultAvatar = context.resources.getDrawable(R.drawable.bg_comment_default_avatar)

	override fun bindData(holder: CementViewHolder) {
		// The cast holds because getViewHolderCreator builds this ViewHolder type.
		val viewHolder = holder as ViewHolder
		if (!bound) {
			bound = true

			if (clearBackground) {
				viewHolder.parentLayout.background = null
			}

			// After binding, shows is never null; a null or empty value is replaced by a new empty
			// list.
			if (cardDetail.shows.isNullOrEmpty()) {
				cardDetail.shows = arrayListOf()
			}
			viewHolder.parentLayout

			// A null user skips this block and the elvis branch hides the whole author row.
			cardDetail.user?.run {
				viewHolder.userLayout2.visibility = View.VISIBLE
				viewHolder.userLayout2.setOnClickListener(EmptyClickListener())
				ImageLoader.loadAvatar(
					avatar,
					viewHolder.avatarImg,
					defaultAvatar
				)

				if (vip) {
					viewHolder.userNameTv.setTextColor(context.resources.getColor(R.color.vipUserColor))
				} else {
					viewHolder.userNameTv.setTextColor(Color.parseColor("#3C3C3C"))
				}
				viewHolder.userNameTv.text = name

				// The follow button stays visible only when AppStorage.debug is true and the
				// author is not yet followed; the check below hides it again when the author is
				// the logged-in viewer.
				if (AppStorage.debug) {
					if (isFollow) {
						viewHolder.followTv.visibility = View.INVISIBLE
					} else {
						viewHolder.followTv.setOnClickListener {
							onFollowClick(this@CardPreUserHeaderItemModel, viewHolder, this, it)
						}
					}
				} else {
					viewHolder.followTv.visibility = View.INVISIBLE
				}
				if (CommonUtils.isLoginUser(userId)) {
					viewHolder.followTv.visibility = View.INVISIBLE
				}
				if (fanCount > 0) {
					viewHolder.fanCountTv.visibility = View.VISIBLE
					viewHolder.fanCountTv.text = context.getString(R.string.card_detail_follower_count, fanCount)
				} else {
					viewHolder.fanCountTv.visibility = View.GONE
				}

				//未被认证，直接显示空白
				viewHolder.userLayout.visibility = if (isAuth) {
					if (!authDesc.isNullOrEmpty()) {
						viewHolder.fanCountTv.visibility = View.VISIBLE
						viewHolder.fanCountTv.text = authDesc
					}
					View.VISIBLE
				} else {
					View.GONE
				}

			} ?: let {
				viewHolder.userLayout2.visibility = View.GONE
			}

			val descBuilder = StringBuilder()
			cardDetail.desc?.run {
				descBuilder.append(this)
			}

			// A null or empty desc leaves the builder empty, which hides descTv.
			if (descBuilder.toString().isNullOrEmpty()) {
				viewHolder.descTv.visibility = View.GONE
			} else {
				viewHolder.descTv.visibility = View.VISIBLE
				viewHolder.descTv.content = descBuilder.toString()
			}
			// The listener is set even when the description is hidden.
			viewHolder.descTv.setLinkClickListener { type, name, link ->
				onLinkClick(this, type, name, link)
			}

			if (!cardDetail.title.isNullOrEmpty()) {
				viewHolder.titleTv.visibility = View.VISIBLE
				viewHolder.titleTv.text = cardDetail.title
			} else {
				viewHolder.titleTv.visibility = View.GONE
			}

			cardDetail.cardSource
			// The cutoff for the plural text depends on locale: only zh_CN (Locale.CHINA) uses
			// 10000, every other locale 1000. For example, 2500 comments gives the plural string
			// under zh_CN but the formatCount string elsewhere.
			if (cardDetail.commentCount > 0) {
				if(Locale.getDefault() == Locale.CHINA){
					if ( cardDetail.commentCount < 10000) {
						viewHolder.commentDescTv.text =
							context.resources.getQuantityString(
								R.plurals.card_detail_view_more_comment,
								cardDetail.commentCount, cardDetail.commentCount
							)
					}else{
						viewHolder.commentDescTv.text =
							context.resources.getString(
								R.string.card_detail_view_more_than_1k_comment,TimeFormatter.formatCount(context,cardDetail.commentCount, true)
							)
					}
				}else{
					if ( cardDetail.commentCount < 1000) {
						viewHolder.commentDescTv.text =
							context.resources.getQuantityString(
								R.plurals.card_detail_view_more_comment,
								cardDetail.commentCount, cardDetail.commentCount
							)
					}else{
						viewHolder.commentDescTv.text =
							context.resources.getString(
								R.string.card_detail_view_more_than_1k_comment,TimeFormatter.formatCount(context,cardDetail.commentCount, false)
							)
					}
				}


				viewHolder.commentDescTv.setOnClickListener {
					openComment(this, it)
				}
			} else {
				// With no comments the line invites a first comment and goes to the login-guarded
				// input instead of CommentActivity.
				viewHolder.commentDescTv.text = RecorderUtil.getString(R.string.card_detail_post_comment)
				viewHolder.commentDescTv.setOnClickListener {
					onPostCommentClick(this, it)
				}
			}
			viewHolder.commentLayout.visibility = View.GONE

			var purchaseInfos = cardDetail.purchaseInfos
			// A null list hides the strip; otherwise each entry becomes a CardPurchaseItemModel
			// that gets its index and the total count, which it uses for its own width and
			// margins.
			if (purchaseInfos != null) {
				if (purchaseInfos.isNotEmpty()) {
					viewHolder.purchaseRv.visibility = View.VISIBLE

					viewHolder.purchaseRv.layoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
					viewHolder.purchaseRv.adapter = purchaseAdapter
					var dataList = arrayListOf<CardPurchaseItemModel>()
					for ((index,item) in purchaseInfos.withIndex()) {
						var model = CardPurchaseItemModel(context,index,purchaseInfos.size,cardDetail,item)
						dataList.add(model)
					}
					purchaseAdapter.addDataList(dataList)
				} else {
					viewHolder.purchaseRv.visibility = View.VISIBLE
				}
			} else {
				viewHolder.purchaseRv.visibility = View.GONE
			}


		}
	}

	/**
	 * Click handlers take the model as a parameter, so the listeners built in bindData supply it
	 * through the lambda.
	 */
	companion object {


		private fun onPostCommentClick(model: CardPreUserHeaderItemModel, v: View) {
			VdsAgent.clickOn(v)
			// The context is cast to Activity here without a type check.
			LoginGuard.checkLogin(model.context as Activity, CommentInputClickListener(model))
		}

		private fun onFollowClick(model: CardPreUserHeaderItemModel, holder: ViewHolder, user: User, v: View) {
			VdsAgent.clickOn(v)
			// Following proceeds only when the context is an Activity; otherwise the tap does
			// nothing beyond the click report.
			if (model.context is Activity) {
				LoginGuard.checkLogin(model.context, FollowActionListener(model, holder, user))
			}
		}

		private fun onLinkClick(model: CardPreUserHeaderItemModel, type: LinkType?, name: String?, link: String?) {
			// Only links whose link value equals LabelName are handled; the first label whose
			// labelName matches the clicked text is opened and reported, and no match does
			// nothing.
			if (LabelName == link) {
				model.cardDetail.let { detail ->
					val label = detail.labels.firstOrNull { l ->
						name == l.labelName
					}
					if (label != null) {
						GotoHandler.executeGoto(model.context, label.labelGoto)

						Statistics.trackClipLabelClick(
							detail.type.toString(),
							label.labelId,
							label.labelName,
							"clip"
						)
					}
				}
			}
		}

		private fun openComment(model: CardPreUserHeaderItemModel, v: View) {
			VdsAgent.clickOn(v)
			// Uses card rather than cardDetail for the ids; when the card has no user, an empty
			// string is passed as the user id.
			val user = model.card.user
			if (user != null) {
				CommentActivity.launch(
					model.context,
					model.card.clipId,
					user.userId,
					model.card.type
				)
			} else {
				CommentActivity.launch(
					model.context,
					model.card.clipId,
					"",
					model.card.type
				)

			}

		}
	}


    override fun getLayoutRes(): Int {
        return R.layout.item_card_preview_user_header
    }

	/**
	 * A null business id gives this row no identity string, unlike the purchase rows.
	 */
	override fun getBusinessId(): String? = null


    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
		return CementAdapter.IViewHolderCreator {
			ViewHolder(it)
		}
	}




	class ViewHolder(itemView: View) : CementViewHolder(itemView) {
		val fanCountTv:TextView = itemView.findViewById(R.id.fanCountTv)
		/**
		 * userLayout2 is the whole author row, while userLayout below is the authentication badge.
		 */
		val userLayout2: View = itemView.findViewById(R.id.userLayout)
		val userNameTv: TextView = itemView.findViewById(R.id.userNameTv)
		val avatarImg: ImageView = itemView.findViewById(R.id.userAvatarImg)
		val followTv: TextView = itemView.findViewById(R.id.followTv)

		val descTv: ExpandableTextView = itemView.findViewById(R.id.cardDetailDescTv)
		val timeTv: TextView = itemView.findViewById(R.id.cardDetailTimeTv)
		val commentDescTv: TextView = itemView.findViewById(R.id.commentDescTv)

		val titleTv: TextView = itemView.findViewById(R.id.cardDetailTitleTv)

		val commentLayout: View = itemView.findViewById(R.id.commentLayout)

		val parentLayout: View = itemView.findViewById(R.id.parentLayout)
		val userLayout: View = itemView.findViewById(R.id.authImg)

		val purchaseRv:RecyclerView = itemView.findViewById(R.id.purchaseRv)


	}


}
