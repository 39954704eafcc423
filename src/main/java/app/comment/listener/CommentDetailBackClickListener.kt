/*
 * Forwards each single click on its view to the detail activity's onPublishClick; nothing else
 * happens here.
 */
package app.comment.listener

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.comment.view.CommentDetailActivity

class CommentDetailBackClickListener(val activity: CommentDetailActivity) : MClickListener() {
    override fun onSingleClick(v: View) {
        activity.onPublishClick()
    }
}
