/*
 * On click, logs that makeup from the recently used list was added. It returns the ClipTarget to
 * the caller under "result_target_info" with RESULT_OK and finishes the preview activity.
 */
package app.search.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import app.fusion.clip.Statistics
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.search.view.LocalMakeupPreviewActivity

class MakeupAddClickListener(val clipTarget: ClipTarget, val activity: LocalMakeupPreviewActivity) : MClickListener() {
    override fun onSingleClick(v: View) {
        Statistics.trackEditorAddMakeup(Statistics.MakeupMaterialSource.RECENTLY_USED)
        Statistics.trackEvent("mx_makeup_added")
        val data = Intent()
        data.putExtra("result_target_info", clipTarget)
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }
}
