/*
 * Plays the like animation over a comment detail card once login allows it. It sends a like
 * request first only when the comment is not yet liked, so repeated taps never unlike. The card
 * image stays unclickable for 1000 ms, until a task posted under the show_like_anim tag hides the
 * animation and restores clicks.
 */
package app.comment.detail.action

import android.graphics.drawable.AnimationDrawable
import android.view.View
import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.comment.adapter.CommentDetailShowItemModel
import com.zenmerex.pep.R
import com.mm.mmutil.task.MomoMainThreadExecutor
import app.login.LoginCallback

class LikeAnimationListener(private val model: CommentDetailShowItemModel) : LoginCallback {

    companion object {
        /**
         * cardShowImg and likeAnimImg must both be set, since either being null throws here.
         */
        fun resetLikeAnimation(model: CommentDetailShowItemModel) {
            model.cardShowImg!!.isClickable = true
            model.likeAnimImg!!.visibility = View.GONE
        }
    }

    override fun onLoginRequired() {
        if (!model.comment.isLike) {
            val likeCountTv = model.commentLikeCountTv
            val likeImg = model.likeImg!!
            model.requestLike(likeCountTv, likeImg)
        }
        val anim = UIUtil.getDrawable(R.drawable.anim_list_clip_image_like) as AnimationDrawable
        model.likeAnimImg!!.setImageDrawable(anim)
        model.likeAnimImg!!.visibility = View.VISIBLE
        anim.start()
        // The card stays unclickable until the animation has been hidden again
        model.cardShowImg!!.isClickable = false
        MomoMainThreadExecutor.postDelayed(
            "show_like_anim",
            { resetLikeAnimation(model) },
            1000L
        )
    }
}
