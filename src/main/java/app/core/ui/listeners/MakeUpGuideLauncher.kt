/*
 * Function object called with (showTip, enablePurchase). It opens MakeUpGuideVideoActivity for a
 * result, using the stored request code, and passes the repeat flag and both button texts as
 * extras.
 */
package app.core.ui.listeners

import android.app.Activity
import android.content.Intent
import com.zenmerex.moxie.usercenter.view.MakeUpGuideVideoActivity

class MakeUpGuideLauncher(
    private val host: Activity,
    private val repeat: Boolean,
    private val playingBtnText: String,
    private val playCompleteBtnText: String,
    private val requestCode: Int
) : (Boolean, Boolean) -> Unit {

    override fun invoke(showTip: Boolean, enablePurchase: Boolean) {
        // The launch is skipped when the host is destroyed or finishing, or when showTip is false.
        if (!host.isDestroyed && !host.isFinishing && showTip) {
            val intentToVideo = Intent(host, MakeUpGuideVideoActivity::class.java)
            intentToVideo.putExtra("extra_repeat", repeat)
            intentToVideo.putExtra("extra_playing_btn_text", playingBtnText)
            intentToVideo.putExtra("extra_complete_btn_text", playCompleteBtnText)
            host.startActivityForResult(intentToVideo, requestCode)
        }
    }

}
