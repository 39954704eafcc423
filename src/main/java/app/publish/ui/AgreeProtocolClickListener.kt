/*
 * Handles the agree button on the upload protocol screen. It stores the remote protocol version as
 * the user's accepted version when that version is newer, then finishes the screen with
 * result_agree set to true.
 */
package app.publish.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import app.config.AppConfig
import app.config.RemoteConfigKey
import com.tellavo.framework.ext.MClickListener
import com.tellavo.framework.storage.sp.KV
import com.zenmerex.moxie.publish.view.UserUploadProtocolActivity

class AgreeProtocolClickListener(private val activity: UserUploadProtocolActivity) :
    MClickListener() {
    override fun onSingleClick(view: View) {
        val version = AppConfig.getValue(RemoteConfigKey.UPLOAD_PROTOCOL_VERSION)
        // Defaults to -1 when nothing is stored, so any non-negative remote version counts as
        // newer the first time.
        val localVersion = KV.getUserInt("upload_protocol_version", -1)
        // Remember the newest protocol version the user agreed to
        version?.let {
            if (it.isNotEmpty() && it.toInt() > localVersion) KV.saveUserValue(
                    "upload_protocol_version", version.toInt()
            )
        }
        activity.setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("result_agree", true)
        })
        activity.finish()
    }
}
