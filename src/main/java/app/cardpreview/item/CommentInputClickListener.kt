/*
 * Starts CommentInputActivity from the user header item with the publish title and any tracked
 * publish result for the card's clip.
 */
package app.cardpreview.item

import com.tellavo.framework.base.BaseActivity
import com.zenmerex.moxie.comment.view.CommentInputActivity
import com.zenmerex.moxie.home.cardpreview.adapter.CardPreUserHeaderItemModel
import com.zenmerex.pep.R
import app.login.LoginCallback

class CommentInputClickListener(val itemModel: CardPreUserHeaderItemModel) :
    LoginCallback {
    override fun onLoginRequired() {
        // The item's context must be a BaseActivity, or this cast throws.
        val context = itemModel.context as BaseActivity
        val title = context.resources.getString(R.string.comment_publish_title)
        // With no tracker, publishResult is null and is passed on as null.
        val publishResult = itemModel.tracker?.getResult(itemModel.card.clipId)
        // 9877 is the request code for the comment input result
        CommentInputActivity.startFromActivity(
            context,
            9877,
            title,
            null,
            publishResult,
        )
    }
}
