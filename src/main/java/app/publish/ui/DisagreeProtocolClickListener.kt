/*
 * Handles the disagree button on the upload protocol screen. The screen still finishes with
 * RESULT_OK, so callers must read result_agree, here false, to tell refusal from agreement.
 */
package app.publish.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.publish.view.UserUploadProtocolActivity

class DisagreeProtocolClickListener(private val activity: UserUploadProtocolActivity) :
    MClickListener() {
    override fun onSingleClick(view: View) {
        activity.setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("result_agree", false)
        })
        activity.finish()
    }
}
