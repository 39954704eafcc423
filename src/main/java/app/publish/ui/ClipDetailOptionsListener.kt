/*
 * Shows a bottom list with one delete option for the clip detail screen, then asks for
 * confirmation before removing the clip. A click builds a BtmListDialog and stores it in
 * activity.listDialog. Picking delete dismisses that list through the same field and opens an
 * alert. Only the alert's positive button calls removeClip.
 */
package app.publish.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.tellavo.zao.recorder.widget.dialog.BaseAdapter
import com.tellavo.zao.recorder.widget.dialog.BtmListDialog
import com.zenmerex.moxie.publish.view.PersonalClipDetailActivity
import com.zenmerex.moxie.publish.view.PersonalClipDetailActivity.Companion.removeClip
import com.zenmerex.pep.R

class ClipDetailOptionsListener(val activity: PersonalClipDetailActivity) : MClickListener() {

    companion object {
        /**
         * The alert is dismissed before removeClip runs.
         */
        private fun onDeleteConfirmed(activity: PersonalClipDetailActivity, di: DialogInterface, i: Int) {
            di.dismiss()
            activity.removeClip()
        }

        private fun onDeleteCancelled(di: DialogInterface, i: Int) {
            di.dismiss()
        }

        /**
         * Items are matched by their displayed text, so this must be the same string resource used
         * to build the list; any other text does nothing.
         */
        private fun onOptionItemSelected(activity: PersonalClipDetailActivity, item: String) {
            when (item) {
                activity.getString(R.string.common_delete) -> {
                    activity.listDialog?.dismiss()

                    AlertDialog.Builder(activity).run {
                        setCancelable(true)
                        setMessage(R.string.common_confirm_delete)
                        // The lambda carries the activity along because DialogInterface callbacks
                        // only supply the dialog and the button index.
                        setPositiveButton(R.string.common_confirm) { di, i ->
                            onDeleteConfirmed(activity, di, i)
                        }
                        setNegativeButton(R.string.common_cancel, ::onDeleteCancelled)
                        create()
                    }.show()
                }
            }
        }
    }

    override fun onSingleClick(view: View) {
        listOf(activity.getString(R.string.common_delete)).run {
            // Each click replaces listDialog with a new dialog. That field is what lets the item
            // handler dismiss the list.
            activity.listDialog = BtmListDialog(activity, this, BaseAdapter.OnItemClickListener<String> {
                onOptionItemSelected(activity, it)
            })

            activity.listDialog?.show(activity.supportFragmentManager, "options")
        }
    }
}
