/*
 * Completes a pick on the image search detail screen by converting the chosen local target on the
 * IO dispatcher. It then either opens the target in the fusion gallery or hands it back to the
 * caller as the activity result.
 */
package app.search.ui

import android.app.Activity
import android.content.Intent
import app.fusion.clip.Statistics
import kotlinx.coroutines.withContext
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.moxie.gallery.view.FusionGalleryActivity
import com.zenmerex.moxie.search.view.ImageSearchDetailActivity
import kotlinx.coroutines.Dispatchers

suspend fun detailResult(fromSource: String?, activity: ImageSearchDetailActivity, targetInfo: LocalBeautyFaceManager.LocalTargetInfo) {
    // Converts the local target info in another coroutine context
    val target = withContext(Dispatchers.IO) {
        targetInfo.convertToTarget(Statistics.PageSource.SEARCH)
    }
    // Only the exact source "goto" opens the gallery; a null or any other value returns the result
    // instead.
    if (fromSource == "goto") {
        // target!! throws here if the conversion gave null.
        FusionGalleryActivity.launch(activity, 153, 1, null, arrayListOf(target!!), false, true)
    } else {
        val data = Intent()
        data.putExtra("result_extract", target)
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }
}
