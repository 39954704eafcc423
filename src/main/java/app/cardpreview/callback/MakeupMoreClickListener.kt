/*
 * Shows a bottom list for the makeup preview's more button. The card's owner gets a delete entry
 * and everyone else gets a report entry. Report opens the report page with either a JSON
 * description of the network image or the clip id. Delete asks for confirmation and then removes
 * the clip through the fragment's presenter. The dialog is stored on the fragment and dismissed
 * after each pick.
 */
package app.cardpreview.callback

import android.app.AlertDialog
import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.tellavo.zao.account.AccountManager
import com.tellavo.zao.recorder.widget.dialog.BtmListDialog
import com.zenmerex.moxie.h5.report.ReportClip
import com.zenmerex.moxie.h5.report.ReportNetClip
import com.zenmerex.moxie.h5.report.ReportPageActivity
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.NetworkCard
import com.zenmerex.moxie.home.cardpreview.view.MakeupPreviewFragment
import com.zenmerex.pep.R
import org.json.JSONObject

class MakeupMoreClickListener(val fragment: MakeupPreviewFragment): MClickListener() {
    override fun onSingleClick(view: View) {
        val loginUserId = AccountManager.instance().loginUserId
        // Delete appears only when a user is logged in and their id matches the card owner's id.
        // Blank ids, makeups that are not a Card, and cards with no user fall through to report.
        val scheme =
            if (!loginUserId.isNullOrBlank()
                && loginUserId == (fragment.arg.makeupCard as? Card)?.user?.userId)
                arrayListOf(fragment.getString(R.string.common_delete))
            else
                arrayListOf(fragment.getString(R.string.common_report))
        fragment.btmListDialog = BtmListDialog(
            fragment.context,
            scheme
        ) { item ->
            item?.let {
                // Entries are matched by their display text, so these strings must match the ones
                // used to build the list.
                if (it == fragment.getString(R.string.common_report)) {
                    // For net makeups the card must be a NetworkCard or the cast throws. Its image
                    // fields are serialized to a JSON string for ReportNetClip.
                    if (fragment.arg.isFromNet) {
                        val item=(fragment.arg.makeupCard as NetworkCard).network
                        val json = JSONObject()
                        json.put("title", item.title)
                        json.put("thumbnail_url", item.thumbnailImageURL)
                        json.put("url", item.imageURL)
                        json.put("width", item.width)
                        json.put("height", item.height)
                        json.put("image_id", item.imageId)
                        json.put("display_source_url", item.searchProvider)
                        ReportPageActivity.launch(
                            fragment.activity!!,
                            3,
                            ReportNetClip(json.toString())
                        )
                    } else {
                        ReportPageActivity.launch(
                            fragment.activity!!,
                            3,
                            ReportClip(fragment.arg.clipId)
                        )
                    }
                } else if (it == fragment.getString(R.string.common_delete)) {
                    AlertDialog.Builder(fragment.context!!)
                            .setCancelable(true)
                            .setMessage(R.string.common_confirm_delete)
                            .setPositiveButton(R.string.common_confirm) { dialog, which ->
                                dialog.dismiss()
                                // remove clip
                                fragment.removeClipPresenter.removeClip(
                                    fragment.arg.clipId,
                                    1,
                                    false
                                )
                            }
                            .setNegativeButton(R.string.common_cancel) { dialog, which ->
                                dialog.dismiss()
                            }
                            .create()
                            .show()
                }
            }
            // Runs for every callback, including a null item. The list closes while any confirm
            // dialog it opened stays up.
            fragment.btmListDialog.dismiss()
        }
        fragment.btmListDialog.show(fragment.childFragmentManager, "btmListDialog")
    }
}
