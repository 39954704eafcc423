/*
 * Builds and shows the card's overflow menu as a bottom list dialog. The dialog is stored on the
 * fragment so the item callback can close it. The card owner sees only a delete entry, and
 * everyone else sees only a report entry.
 */
package app.cardpreview.callback

import android.app.AlertDialog
import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.tellavo.zao.account.AccountManager
import com.tellavo.zao.recorder.widget.dialog.BaseAdapter
import com.tellavo.zao.recorder.widget.dialog.BtmListDialog
import com.zenmerex.moxie.h5.report.ReportClip
import com.zenmerex.moxie.h5.report.ReportPageActivity
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment
import com.zenmerex.pep.R

class CardMoreMenuClickListener(private val fragment: CardPreviewFragment) : MClickListener() {

    override fun onSingleClick(view: View) {
        // Without card detail there is no owner to compare against, so the click is ignored.
        if (fragment.cardDetail == null) return
        val currentUserId = AccountManager.instance().loginUserId
        // A null or blank login id never counts as the owner, even if the card's user id is also
        // missing.
        val list: ArrayList<String> = if (currentUserId.isNullOrBlank().not() &&
            currentUserId == fragment.cardDetail!!.user?.userId
        ) {
            arrayListOf(
                fragment.getString(R.string.common_delete)
            )
        } else {
            arrayListOf(
                fragment.getString(R.string.common_report)
            )
        }
        fragment.btmListDialog = BtmListDialog(fragment.context, list, BaseAdapter.OnItemClickListener<String> {
            // The chosen entry is matched by its localized string, so each branch must use the
            // same string resources that built the list.
            when (it) {
                fragment.getString(R.string.common_report) -> ReportPageActivity.launch(
                    fragment.activity!!,
                    3,
                    ReportClip(fragment.card.clipId)
                )
                fragment.getString(R.string.common_delete) -> {
                    // Deletion waits for a confirm dialog. The removal call uses the card's clipId
                    // and type, and its third argument is false.
                    AlertDialog.Builder(fragment.context!!)
                        .setCancelable(true)
                        .setMessage(R.string.common_confirm_delete)
                        .setPositiveButton(R.string.common_confirm) { dialog, _ ->
                            dialog.dismiss()
                            fragment.removeClipPresenter.removeClip(fragment.card.clipId, fragment.card.type, false)
                        }
                        .setNegativeButton(R.string.common_cancel) { dialog, _ -> dialog.dismiss() }
                        .create().show()
                }
            }
            // This runs after either branch, so the list dialog closes before the report screen or
            // the confirm dialog takes over.
            fragment.btmListDialog!!.dismiss()
        })
        fragment.btmListDialog!!.show(fragment.childFragmentManager, "btmListDialog")
    }
}
