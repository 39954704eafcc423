/*
 * Crop screen for avatars. When cropping yields an output file that exists, it starts
 * AvatarUploadTask in the lifecycle scope with that path. getResultGuid reads the guid that
 * callers look for in the result intent.
 */
package com.zenmerex.moxie.gallery.view

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.gallery.ui.AvatarUploadTask
import app.util.CommonUtils
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.crop.view.GalleryCropActivity
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class CropAvatarActivity : GalleryCropActivity() {

    companion object {
        fun getResultGuid(resultIntent: Intent): String? {
            return resultIntent.getStringExtra("result_guid")
        }
    }

    override fun onCropResult(originPath: String?, outputPath: String?) {
        // A null path or a file missing on disk ends quietly, with no upload and no message.
        if (outputPath == null) {
            return
        }
        if (!CommonUtils.fileExists(outputPath)) {
            return
        }
        // The catch covers only starting the coroutine; it does not catch errors thrown later
        // inside AvatarUploadTask.
        try {
            lifecycleScope.launch(
                block = AvatarUploadTask(
                    this@CropAvatarActivity,
                    outputPath
                )
            )
        } catch (e: Exception) {
            // Cancellation is ignored; any other exception shows its message in a short toast.
            if (e is CancellationException) {
                return
            }
            Toaster.show(e.message, Toaster.LENGTH_SHORT)
        }
    }

}
