/*
 * On a single click, opens the card preview for the comment's clip. It passes the OTHER page
 * source and uses the comment's type as the clip type.
 */
package app.comment.detail.action

import android.view.View
import app.fusion.clip.Statistics
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.comment.adapter.CommentDetailShowItemModel
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewActivity

class CardPreviewClickListener(private val model: CommentDetailShowItemModel) : MClickListener() {

    override fun onSingleClick(view: View) {
        CardPreviewActivity.start(
            model.context,
            Statistics.PageSource.OTHER,
            model.comment.clipId,
            clipType = model.comment.commentType,
        )
    }
}
