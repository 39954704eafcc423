/*
 * Saves the 2D fitting room result and returns its file path, or null. A still-valid previewPath
 * is reused; otherwise the display mode picks a task, either copying the action video or rendering
 * a cropped view capture through the render processor. Each task stores its output in the
 * fragment's previewPath, so a later call can return early.
 */
package app.fusion.ui

import android.view.View
import app.fusion.task.UriBitmapLoader
import com.tellavo.framework.ext.isValidFile
import com.tellavo.framework.ext.isValidVideo
import com.talvetra.moment.util.MomentFileUtil
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.bean.DisplayClothResult2D
import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment
import coroutine.CoroutineHelper
import kotlinx.coroutines.Dispatchers
import java.io.File
import kotlin.coroutines.suspendCoroutine

internal class FittingRoomSaveCoroutine(private val fragment: FittingRoom2DFragment,
                                        private val result: DisplayClothResult2D) {

    suspend fun save(): String? {
        // An existing valid preview is returned as is, with no copy, render or main-thread step.
        if (fragment.previewPath.isValidFile())
            return fragment.previewPath

        fragment.previewPath?.let { File(it).delete() }

        val path = when (fragment.displayMode) {
            FittingRoom2DFragment.DisplayMode.ACTION_VIDEO -> {
                saveVideoTask()
            }
            FittingRoom2DFragment.DisplayMode.CLOTH_IMAGE -> {
                saveClothCaptureTask()
            }
        }

        // A null path from either task skips the main-thread step and makes save return null.
        return if (path != null) {
            CoroutineHelper.withContext(Dispatchers.Main) { saveImageToGallery(path) }
            path
        } else {
            null
        }
    }

    private fun saveVideoTask(): String? {
        var srcFile = result.actionVideoPath?.let {
            File(it)
        }
        // Falls back to the preview video when the main video path is null or not a valid video.
        if (srcFile?.isValidVideo() != true) {
            srcFile = result.actionVideoPreviewPath?.let {
                File(it)
            }
        }

        return srcFile?.let {
            val destPath = fragment.createOutputFile(true).absolutePath
            MomentFileUtil.copyFile(srcFile, File(destPath))
            fragment.previewPath = destPath
            destPath
        }
    }

    private suspend fun saveClothCaptureTask(): String? {
        return fragment.renderView?.let {
            it.processor?.let { processor ->
                val destPath = fragment.createOutputFile(false).absolutePath
                val view = fragment.view?.findViewById<View>(R.id.vgContentSizeRelated)!!
                val cropBitmap = UriBitmapLoader.captureViewBitmap(view)
                // Suspends until the continuation wrapped in RenderShotContinuation is resumed;
                // the resumed path, possibly null, becomes previewPath.
                suspendCoroutine<String?> { continuation ->
                    processor.saveImage(null, cropBitmap, destPath, RenderShotContinuation(continuation))
                }.also { result ->
                    fragment.previewPath = result
                }
            }
        }
    }
}
