/*
 * Shows a bottom menu for a long-pressed comment in the card show preview and performs the chosen
 * entry. The dialog is kept in the activity's btmListDialog field, which the selection handler
 * uses to dismiss it, and choices are matched by their localized text.
 */
package app.cardpreview.callback

import android.view.View
import app.util.CommonUtils
import com.tellavo.zao.recorder.widget.dialog.BaseAdapter
import com.tellavo.zao.recorder.widget.dialog.BtmListDialog
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.eventhook.OnLongClickEventHook
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.h5.report.ReportCardShowComment
import com.zenmerex.moxie.h5.report.ReportPageActivity
import com.zenmerex.moxie.home.cardpreview.view.CardShowPreviewActivity
import com.zenmerex.pep.R

class CardShowCommentLongClickHook(private val activity: CardShowPreviewActivity, clazz: Class<CommentItemModel.ViewHolder>) : OnLongClickEventHook<CommentItemModel.ViewHolder>(clazz) {
    override fun onBindMany(viewHolder : CommentItemModel.ViewHolder): List<View> {
        return listOf(viewHolder.itemView)
    }

    override fun onLongClick(view : View, viewHolder : CommentItemModel.ViewHolder, position : Int, rawModel : CementModel<*>) : Boolean {
        if (rawModel is CommentItemModel) {
            val items = ArrayList<String>()

            // Delete is offered to the comment's author, else to the card show's user, else to the
            // card publisher. Report is always added, so a visitor gets only report and the author
            // gets delete then report.
            if (CommonUtils.isLoginUser(rawModel.comment.user.userId)) {
                items.add(activity.getString(R.string.common_delete))
            } else {
                // cardShow must be set here, since it is read with !!. A card show without a user
                // falls back to the cardPublishUserId check.
                if (activity.cardShow!!.user != null && CommonUtils.isLoginUser(activity.cardShow!!.user!!.userId)) {
                    items.add(activity.getString(R.string.common_delete))
                } else if (CommonUtils.isLoginUser(activity.cardPublishUserId)) {
                    items.add(activity.getString(R.string.common_delete))
                }
            }

            items.add(activity.getString(R.string.common_report))
            activity.btmListDialog = BtmListDialog(activity, items, BaseAdapter.OnItemClickListener<String> { s -> onCardShowMenuSelected(activity, rawModel, s) })
            activity.btmListDialog!!.show(activity.supportFragmentManager, "btmListDialog")
            return true
        }
        return false
    }

    companion object {
        fun onCardShowMenuSelected(activity: CardShowPreviewActivity, rawModel: CementModel<*>, s: String?) {
            if (s != null) {
                if (s == activity.getString(R.string.common_delete)) {
                    // Deletion goes through the activity's presenter, with the comment id and the
                    // model itself.
                    activity.cardShowPreviewPresenter.deleteComment((rawModel as CommentItemModel).comment.commentId, rawModel)
                } else if (s == activity.getString(R.string.common_report)) {
                    ReportPageActivity.launch(activity, 2, ReportCardShowComment((rawModel as CommentItemModel).comment.commentId))
                }
            }
            // Dismissal happens on every callback, including a null or unmatched selection.
            activity.btmListDialog!!.dismiss()
        }
    }
}
