/*
 * Shows a bottom list of actions when a comment row is long-pressed, then carries out the one
 * chosen. onLongClick decides which of delete and report to offer, stores the dialog on the
 * activity and then shows it. handleActionChoice later matches the picked label, runs the action
 * and dismisses that same stored dialog, so the dialog has to be stored before any choice can
 * arrive.
 */
package app.comment.listener

import android.view.View
import app.util.CommonUtils
import com.tellavo.zao.recorder.widget.dialog.BaseAdapter
import com.tellavo.zao.recorder.widget.dialog.BtmListDialog
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.eventhook.OnLongClickEventHook
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.view.CommentActivity
import com.zenmerex.moxie.h5.report.ReportComment
import com.zenmerex.moxie.h5.report.ReportPageActivity
import com.zenmerex.pep.R

class CommentActionDialogHook(
    val activity: CommentActivity,
    c1: Class<CommentItemModel.ViewHolder>
) : OnLongClickEventHook<CommentItemModel.ViewHolder>(c1) {
    companion object {
        /**
         * Choices are matched by their localized label text; any other label does nothing but
         * still closes the dialog.
         */
        fun handleActionChoice(activity: CommentActivity, rawModel: CementModel<*>, s: String?) {
            when (s) {
                activity.getString(R.string.common_delete) -> {
                    activity.presenter.deleteComment((rawModel as CommentItemModel).comment.commentId, rawModel)
                }
                activity.getString(R.string.common_report) -> {
                    val reportComment = ReportComment((rawModel as CommentItemModel).comment.commentId)
                    ReportPageActivity.launch(activity, 4, reportComment)
                }
                else -> {}
            }
            CommentActivity.bottomDialogOf(activity).dismiss()
        }
    }

    override fun onLongClick(view: View,
                             holder: CommentItemModel.ViewHolder,
                             position: Int,
                             model: CementModel<*>): Boolean {
        if (model !is CommentItemModel) return false
        val actionList = mutableListOf<String>()
        // Delete is offered when the logged-in user wrote the comment or published the card, and
        // report whenever that user is not the author. So the author sees only delete, the card
        // publisher looking at someone else's comment sees delete and report, and anyone else sees
        // report only.
        if (!CommonUtils.isLoginUser(model.comment.user.userId) && CommonUtils.isLoginUser(activity.cardPublishUserId)) {
            actionList.add(activity.getString(R.string.common_delete))
        } else if (CommonUtils.isLoginUser(model.comment.user.userId)) {
            actionList.add(activity.getString(R.string.common_delete))
        }

        if (!CommonUtils.isLoginUser(model.comment.user.userId)) {
            actionList.add(activity.getString(R.string.common_report))
        }
        CommentActivity.setBottomDialog(activity, BtmListDialog(activity, actionList, BaseAdapter.OnItemClickListener<String> { s ->
            handleActionChoice(activity, model, s)
        }))
        CommentActivity.bottomDialogOf(activity).show(activity.supportFragmentManager, "btmListDialog")
        return true
    }

    override fun onBindMany(viewHolder: CommentItemModel.ViewHolder): MutableList<View> {
        return mutableListOf(viewHolder.itemView)
    }
}
