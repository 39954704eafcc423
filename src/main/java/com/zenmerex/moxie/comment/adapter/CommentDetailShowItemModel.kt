/*
 * Renders one comment row in a Cement-based list: author avatar and name, relative time, optional
 * text, like state with like and reply counts, and an optional image or looping video preview
 * sized to the screen width. bindData copies views from the holder into model fields so
 * updateLikeCount and showVideoLoading can reach the row after binding; both return early until
 * the first bind. There is one video player per model, and each video bind points it at the
 * current holder's TextureView and swaps its state listener. Likes go through LoginGuard, either
 * from the like icon or from a double tap on the preview.
 */
package com.zenmerex.moxie.comment.adapter

import android.app.Activity
import android.content.Context
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.glide.ImageLoader
import com.tellavo.framework.ext.getDrawableArray
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.FrameAnimation
import com.tellavo.framework.util.UIUtil
import app.comment.detail.action.CardPreviewClickListener
import app.comment.detail.action.CommentClickable
import app.comment.detail.action.CommentDetailClickListener
import app.comment.detail.action.CommentDetailServiceProvider
import app.comment.detail.action.CommentVideoListener
import app.comment.detail.action.LikeAnimationListener
import app.comment.detail.action.LikeClickListener
import app.comment.detail.action.VideoPlayerProvider
import com.tellavo.zao.recorder.RecorderUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.MoxieApplication
import app.fusion.api.FusionApi
import com.zenmerex.moxie.home.bean.Comment
import app.login.LoginGuard
import app.core.stats.TimeFormatter
import com.zenmerex.pep.R
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.mm.mmutil.StringUtils

/**
 * transparentBg leaves the row with no background instead of a white one; showClipHint shows
 * gotoCardTv with a label chosen by commentType. comment is mutable and is read again on every
 * bind.
 */
class CommentDetailShowItemModel(
  internal val context: Context,
  var comment: Comment,
  internal val listener: CommentClickable? = null,
  private val transparentBg: Boolean = false,
  var showClipHint: Boolean = false
) : BaseFilterCementModel<CementViewHolder>() {

  /**
   * Set only in bindData, so updateLikeCount checks isInitialized before touching it.
   */
  lateinit var commentLikeCountTv: TextView
  var likeImg: ImageView? = null
  var cardShowImg: ImageView? = null
  var likeAnimImg: ImageView ? = null

  /**
   * Copied from the holder in bindData; showVideoLoading does nothing until it is set.
   */
  internal lateinit var videoLoadingImg: ImageView
  /**
   * Time in milliseconds of the last tap on cardShowImg; a tap that follows within 500 ms counts
   * as a double tap.
   */
  var lastClickTime = 0L
  /**
   * Built on the first bind around that holder's loading image and kept for later binds; it is
   * always initialized once videoLoadingImg is.
   */
  lateinit var playLoading: FrameAnimation
  /**
   * Listener that the latest video bind added to the player, kept so the next bind can remove it.
   */
  private var videoListener: CommentVideoListener? = null

  internal val fusionService: FusionApi by lazy(CommentDetailServiceProvider)
  /**
   * Created on first access; in this file that happens only for comments with a video URL, either
   * in bindData or in the preview tap handler.
   */
  internal val videoPlayer: SimpleExoPlayer by lazy(VideoPlayerProvider(this))

  private val defaultAvatar =
    context.getDrawable(R.drawable.bg_comment_default_avatar)

  /**
   * Casts to ViewHolder, so it works only with holders from getViewHolderCreator. Visibilities are
   * set explicitly in both directions because a reused holder keeps whatever a previous row set.
   */
  override fun bindData(holder: CementViewHolder) {
    holder as ViewHolder
    commentLikeCountTv = holder.likeCountTv
    likeImg = holder.likeImg
    cardShowImg = holder.cardShowImg
    likeAnimImg = holder.likeAnimImg

    if (transparentBg) {
      holder.parentLayout.background = null
    } else {
      holder.parentLayout.setBackgroundColor(context.resources.getColor(R.color.white))
    }
    holder.run {
      ImageLoader.loadHead(comment.user.avatar, avatarImg, defaultAvatar)
      avatarImg.setOnClickListener {
      }

      if (comment.user.vip) {
        nameTv.setTextColor(context.resources.getColor(R.color.vipUserColor))
      } else {
        nameTv.setTextColor(context.resources.getColor(R.color.normalUserColor))
      }

      nameTv.text = comment.user.name
      nameTv.setOnClickListener {
      }
      // createTime is scaled by 1000, from seconds to milliseconds, before formatting.
      timeTv.text = TimeFormatter.formatTimeAgo(context, comment.createTime * 1000)
      // Null or empty content hides the text view rather than leaving it blank.
      if (StringUtils.isNullOrEmpty(comment.content)) {
        contentTv.isVisible = false
      } else {
        contentTv.isVisible = true
        contentTv.text = comment.content
      }

      // Works at this point because commentLikeCountTv was assigned at the top of this method.
      updateLikeCount()
      // The icon mirrors comment.isLike; a tap passes this holder's count text and icon to
      // requestLike.
      comment.let { commentBean ->
        likeImg.setOnClickListener {
          requestLike(likeCountTv, likeImg)
        }
        if (commentBean.isLike) {
          likeImg.setImageResource(R.drawable.icon_comment_detail_like)
        } else {
          likeImg.setImageResource(R.drawable.icon_comment_detail_unlike)
        }
      }
      commentImg.setOnClickListener(
        CommentDetailClickListener(
          this@CommentDetailShowItemModel
        )
      )
      // Stored on the model so showVideoLoading can restart the animation without a holder;
      // playLoading is created only once per model.
      this@CommentDetailShowItemModel.videoLoadingImg = videoLoadingImg
      if (!this@CommentDetailShowItemModel::playLoading.isInitialized) {
        playLoading = FrameAnimation(
          this.videoLoadingImg, context.resources.getDrawableArray(R.array.block_loading), 33,
          true
        )
      }
      // Stays false when showImage is null or empty, and in that case the whole preview container
      // is hidden below.
      var hasPreview = false
      val showImageUrl = comment.showImage
      if (!showImageUrl.isNullOrEmpty()) {
        hasPreview = true
        playControlImg.isVisible = false
        preContainerLayout.isVisible = true
        var preHeight: Int
        // Example with a 1080 px screen: 1000x1200 (ratio 1.2) gets height 1200*1080/1000 = 1296
        // with CENTER_CROP; 1000x2000 (ratio 2.0) is capped at 1620 with CENTER_CROP; 900x2000
        // (ratio about 2.22) is capped at 1620 with FIT_CENTER. A zero width with a positive
        // height makes the ratio infinite, which takes the capped branch.
        if (comment.showImgHeight.toFloat() / comment.showImgWidth > 1.5f) { // 高宽比超过1.5，高度取1.5倍屏宽
          preHeight = (UIUtil.getScreenWidth() * 3.0f / 2.0f).toInt()
          if (comment.showImgHeight.toFloat() / comment.showImgWidth >= 2.1111112f) { // 超过客户端裁切比例，完整显示
            cardShowImg.scaleType = ImageView.ScaleType.FIT_CENTER
          } else { // 不超过客户端裁切比例，从中间开始裁
            cardShowImg.scaleType = ImageView.ScaleType.CENTER_CROP
          }
        } else { // 根据比例设置高度
          cardShowImg.scaleType = ImageView.ScaleType.CENTER_CROP
          preHeight =
            (comment.showImgHeight.toFloat() * UIUtil.getScreenWidth() / comment.showImgWidth).toInt()
        }

        // Container and image share the computed height, and the image spans the screen width.
        preContainerLayout.layoutParams.height = preHeight
        cardShowImg.layoutParams.width = UIUtil.getScreenWidth()
        cardShowImg.layoutParams.height = preHeight

        val videoUrl = comment.videoUrl
        // Video comments show the still as a cover in videoCoverImg instead of cardShowImg, then
        // set up playback.
        if (videoUrl != null) {
          videoContainer.isVisible = true
          videoContainer.layoutParams.height = preHeight
          // Width keeps the source aspect ratio at the chosen height, so a capped tall video is
          // narrower than the screen; integer math truncates, e.g. 720*1620/1600 = 729. Without a
          // source height the width is the screen width.
          videoContainer.layoutParams.width = if (comment.showImgHeight > 0) {
            comment.showImgWidth * preHeight / comment.showImgHeight
          } else {
            UIUtil.getScreenWidth()
          }

          // The loading animation restarts from its first frame on each bind, and the play icon
          // stays hidden.
          showVideoLoading()
          playControlImg.isVisible = false
          videoCoverImg.isVisible = true
          ImageLoader(showImageUrl).intoTarget(videoCoverImg)

          // With one player per model, rebinding to another holder moves the video output to that
          // holder's TextureView.
          videoPlayer.setVideoTextureView(textureView)

          // The remote URL is rewritten through the application's proxy before the media item is
          // built.
          val proxyUrl = MoxieApplication.getInstance().getProxyUrl(videoUrl)
          val mediaItem = MediaItem.fromUri(proxyUrl)
          val sources = ProgressiveMediaSource.Factory(DefaultDataSourceFactory(context), DefaultExtractorsFactory()).createMediaSource(mediaItem)
          // LoopingMediaSource repeats the clip 999 times, and the player's REPEAT_MODE_ONE
          // repeats the current item as well.
          val loopingSource = LoopingMediaSource(sources, 999)

          videoPlayer.setMediaSource(loopingSource)
          videoPlayer.repeatMode = Player.REPEAT_MODE_ONE

          // The listener from a previous bind is removed before a new one is added, so only the
          // current holder receives callbacks.
          videoListener?.let { videoPlayer.removeListener(it) }
          // The listener is given the model, the current holder and the video URL.
          val newVideoListener = CommentVideoListener(this@CommentDetailShowItemModel , this, videoUrl)
          videoListener = newVideoListener
          videoPlayer.addListener(newVideoListener)
        }

        // Image-only comments hide the video views that a reused holder may still show, and load
        // the still into cardShowImg.
        if (videoUrl == null) {
          videoCoverImg.isVisible = false
          videoContainer.isVisible = false
          ImageLoader(comment.showImage!!).intoTarget(cardShowImg)
        }

      }

      if (!hasPreview) {
        preContainerLayout.isVisible = false
      }

      gotoCardTv.setOnClickListener(CardPreviewClickListener(this@CommentDetailShowItemModel))
      // commentType 1 picks the makeup label; any other value picks the clothes label.
      if (showClipHint) {
        gotoCardTv.text = when {
          comment.commentType == 1 -> RecorderUtil.getString(R.string.buyer_show_view_clip_makeup)
          else -> RecorderUtil.getString(R.string.buyer_show_view_clip_clothes)
        }
        gotoCardTv.isVisible = true
      } else {
        gotoCardTv.isVisible = false
      }
      // authorView follows comment.isClipUser and authImg follows the author's isAuth flag.
      authorView.isVisible = comment.isClipUser
      authImg.isVisible = comment.user.isAuth

      // A tap toggles video playback; a second tap within 500 ms also asks for a like. Example:
      // taps at 1000 and 1400 ms are 400 ms apart, so the second one requests a like; a third tap
      // at 1800 ms is also 400 ms after the second and requests again, because lastClickTime moves
      // on every tap.
      cardShowImg.setOnClickListener {
        if (comment.videoUrl != null) {
          val playbackState = videoPlayer.playbackState
          // Taps are ignored for play/pause while the player is buffering; otherwise the tap
          // toggles play and the control icon.
          if (playbackState != Player.STATE_BUFFERING) {
            if (videoPlayer.isPlaying) {
              videoPlayer.playWhenReady = false
              playControlImg.isVisible = true
            } else {
              videoPlayer.playWhenReady = true
              playControlImg.isVisible = false
            }
          }
        }
        // 双击触发点赞
        if(System.currentTimeMillis() - lastClickTime < 500) {
          // context must be an Activity here; any other Context makes the cast throw
          // ClassCastException.
          LoginGuard.checkLogin(
            context as Activity,
            LikeAnimationListener(this@CommentDetailShowItemModel),
            loginDesc = "登录注册后可点赞试衣秀"
          )
        }
        lastClickTime = System.currentTimeMillis()
      }
    }
  }

  /**
   * Returns quietly before the first bind; otherwise it shows the loading image and replays the
   * frame animation from frame 0.
   */
  fun showVideoLoading() {
    if (!::videoLoadingImg.isInitialized) {
      return
    }
    videoLoadingImg.isVisible = true
    playLoading.reset()
    playLoading.play(0)
  }

  /**
   * Before the first bind only the stored counts change; bindData shows them. Example: 3 likes
   * and 2 comments show "3次赞 · 2评论"; with both at zero or below, the text is hidden.
   */
  fun updateLikeCount() {
    if (!::commentLikeCountTv.isInitialized) {
      return
    }
    if (comment.likeCount <= 0 && comment.subCommentCount <= 0) {
      commentLikeCountTv.isVisible = false
    } else {
      commentLikeCountTv.isVisible = true
      val builder = StringBuilder()
      if (comment.likeCount > 0) {
        builder.append(comment.likeCount.toString() + "次赞")
      }
      if (comment.subCommentCount > 0) {
        // The separator appears only when both parts do; 0 likes and 2 replies give just "2评论".
        if (comment.likeCount > 0) {
          builder.append(" · ")
        }
        builder.append(comment.subCommentCount.toString() + "评论")
      }
      commentLikeCountTv.text = builder.toString()
    }
  }

  override fun getBusinessId(): String {
    return comment.commentId
  }

  /**
   * Sends the like through LoginGuard with a LikeClickListener that holds likeIcon; context must
   * be an Activity.
   */
  fun requestLike(likeCount: TextView, likeIcon: ImageView) {
    LoginGuard.checkLogin(
      context as Activity,
      LikeClickListener(this@CommentDetailShowItemModel, likeIcon),
      loginDesc = "登录注册后可点赞试衣秀"
    )
  }

  /**
   * A negative count leaves the stored value unchanged, but the label is still refreshed; for
   * example, -1 keeps the old count.
   */
  fun updateSubCommentCount(count: Int) {
    if (count >= 0) {
      comment.subCommentCount = count
    }
    updateLikeCount()
  }

  override fun getLayoutRes(): Int {
    return R.layout.item_comment_detail_show
  }

  /**
   * Builds the ViewHolder type that bindData casts to.
   */
  override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
    return CementAdapter.IViewHolderCreator {
      ViewHolder(
        it
      )
    }
  }

  /**
   * Looks up each view once when the holder is created, so every bind reuses the same references.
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
    val preContainerLayout: FrameLayout = itemView.findViewById(R.id.preContainerLayout)
    val cardShowImg: ImageView = itemView.findViewById(R.id.cardShowImg)

    val gotoCardTv: TextView = itemView.findViewById(R.id.gotoCardTv)
    val authorView: View = itemView.findViewById(R.id.authorView)
    val authImg: View = itemView.findViewById(R.id.authImg)
    val likeAnimImg: ImageView = itemView.findViewById(R.id.likeAnimImg)

    val textureView: TextureView = itemView.findViewById(R.id.texVAction)
    val playControlImg: ImageView = itemView.findViewById(R.id.ivPlayControl)
    val videoContainer: FrameLayout = itemView.findViewById(R.id.videoContainer)
    val videoLoadingImg: ImageView = itemView.findViewById(R.id.videoLoadingImg)
    val videoCoverImg: ImageView = itemView.findViewById(R.id.videoCoverImg)
  }
}
