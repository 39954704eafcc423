/*
 * On click, starts the makeup publish screen from the draft dialog, passing request code 153 and
 * the source tag, and then dismisses the dialog.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.UnpublishedDraftDialogFragment
import com.zenmerex.moxie.publish.view.PublishMakeupActivity

class UnpublishedDraftClickListener(
    private val draftDialog: UnpublishedDraftDialogFragment,
    private val sourceTag: String
) : MClickListener(200L) {
    override fun onSingleClick(view: View) {
        PublishMakeupActivity.start(draftDialog, 153, sourceTag)
        draftDialog.dismiss()
    }

}
