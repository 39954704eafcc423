/*
 * Shows the loading view, then asks the activity's view model to detect a target in the picked
 * image with the gallery source. It then hides the loading view and passes on any target that was
 * found.
 */
package app.gallery.ui

import android.net.Uri
import app.fusion.clip.Statistics
import com.zenmerex.moxie.gallery.view.LocalMakeupActivity

internal class MakeupExtractTask(
    private val activity: LocalMakeupActivity,
    private val item: Uri,
) {
    suspend fun run() {
        activity.loadingView.show()
        // Any failure during detection goes to the activity's error handler and becomes null, so
        // the loading view is still dismissed.
        val target = runCatching {
            activity.vm.detectTarget(
                item,
                Statistics.MakeupMaterialSource.GALLERY
            )
        }.getOrElse {
            activity.handleError(it)
            null
        }
        activity.loadingView.dismiss()
        // Nothing is selected when detection failed or returned null.
        target?.let { activity.onTargetSelectedFor(it) }
    }
}
