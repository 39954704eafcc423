/*
 * Suspend step run after a gallery crop. When face checking is on, it counts faces in the cropped
 * file on the IO dispatcher, then either stops with a toast or returns both paths to the caller
 * and finishes. The scope argument is not used; the activity's lifecycle scope supplies the
 * context for the background count.
 */
package app.crop.ratio

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.zenmerex.moxie.crop.view.GalleryCropActivity
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.pep.R
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GalleryFaceCheck(
    private val needCheckFace: Boolean,
    private val activity: GalleryCropActivity,
    private val resultPath: String,
    private val originPath: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (needCheckFace) {
            activity.loadingDialog.show()
            // An unchanged path counts as zero faces, so an uncropped image always fails the
            // check.
            val num = if (resultPath == originPath) {
                0
            } else {
                withContext(activity.lifecycleScope.coroutineContext + Dispatchers.IO) {
                    LocalBeautyFaceManager.getFaceCount(resultPath)
                }
            }
            if (num <= 0) {
                activity.loadingDialog.dismiss()
                activity.showToast(activity.getString(R.string.editor_face_not_detected_error))
                // When a caller-supplied output URI is set, the file is kept; otherwise the
                // faceless crop is removed.
                if (activity.cropOptions != null && activity.cropOptions?.outputUri != Uri.EMPTY) {
                    return
                }
                File(resultPath).delete() // 裁剪后图片如果没有人脸，删除裁剪图
                return
            }
        }

        activity.setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("output path", resultPath)
            putExtra("origin path", originPath)
        })
        activity.finish()
    }
}
