/*
 * Shows a bottom menu when a comment in the card preview is long-pressed, and carries out the
 * chosen entry. onLongClick builds the entries from who is logged in and stores the dialog on the
 * fragment. onCommentMenuSelected later reads that same field to dismiss the dialog, so it must
 * have been shown before a selection arrives. Entries are matched back by their localized text.
 */
package app.cardpreview.callback

import android.view.View
import app.util.CommonUtils
import com.tellavo.zao.recorder.widget.dialog.BaseAdapter
import com.tellavo.zao.recorder.widget.dialog.BtmListDialog
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.eventhook.OnLongClickEventHook
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.h5.report.ReportComment
import com.zenmerex.moxie.h5.report.ReportPageActivity
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment
import com.zenmerex.pep.R

class CardPreviewCommentLongClickHook(private val fragment: CardPreviewFragment, clazz: Class<CommentItemModel.ViewHolder>) : OnLongClickEventHook<CommentItemModel.ViewHolder>(clazz) {

    override fun onBindMany(viewHolder : CommentItemModel.ViewHolder): List<View> {
        return listOf(viewHolder.itemView)
    }

    override fun onLongClick(view : View, viewHolder : CommentItemModel.ViewHolder, position : Int, rawModel : CementModel<*>) : Boolean {
        return if (rawModel is CommentItemModel && fragment.cardDetail != null) {
            val items = ArrayList<String>()
            // Delete is offered to the comment's author and to the card's owner; report is offered
            // to anyone but the author. So the author sees only delete, a card owner viewing
            // someone else's comment sees both, and others see only report.
            if (CommonUtils.isLoginUser(rawModel.comment.user.userId) || CommonUtils.isLoginUser(fragment.cardDetail!!.user?.userId)) {
                items.add(fragment.getString(R.string.common_delete))
            }
            if (!CommonUtils.isLoginUser(rawModel.comment.user.userId)) {
                items.add(fragment.getString(R.string.common_report))
            }
            val activity = fragment.activity!!
            fragment.btmListDialog = BtmListDialog(activity, items, BaseAdapter.OnItemClickListener<String> { s -> onCommentMenuSelected(fragment, rawModel, s) })
            fragment.btmListDialog!!.show(fragment.childFragmentManager, "btmListDialog")
            // Returning true consumes the long press; false is returned when the model is not a
            // comment or cardDetail is missing.
            true
        } else {
            false
        }
    }

    companion object {
        fun onCommentMenuSelected(fragment: CardPreviewFragment, rawModel: CementModel<*>, s: String?) {
            if (s != null) {
                if (s == fragment.getString(R.string.common_delete)) {
                    fragment.getPresenter().deleteComment((rawModel as CommentItemModel).comment.commentId, rawModel)
                } else if (s == fragment.getString(R.string.common_report)) {
                    ReportPageActivity.launch(fragment.activity!!, 3, ReportComment((rawModel as CommentItemModel).comment.commentId))
                }
            }
            // The dialog is dismissed even when the selected text is null or matches neither
            // entry.
            fragment.btmListDialog!!.dismiss()
        }
    }
}
