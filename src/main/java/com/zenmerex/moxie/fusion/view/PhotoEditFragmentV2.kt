/*
 * Loads a photo for editing: the face path is resolved on the IO dispatcher, passed to two view
 * models, then checked as a file and by its decoded size. A missing file or a failed decode
 * finishes the hosting activity. A good image goes to the callback and the render view. A small
 * runnable sets a render view inactive.
 */
package com.zenmerex.moxie.fusion.view

import androidx.fragment.app.Fragment
import app.core.common.base.state.LoadingState
import app.core.common.statistic.ActivityAnalytics
import app.storage.io.config.AppIoConfigs
import com.tellavo.framework.ext.isValidFile
import com.tellavo.framework.util.ImageUtil
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.widget.ImageRenderView
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import java.io.File

class PhotoEditFragmentV2 : Fragment() {

    private suspend fun loadSourcePhoto(path: String) {
        val facePath = withContext(Dispatchers.IO) {
            resolveFacePath(path)
        }

        // Both view models get the path before the validity check, so they keep it even when the
        // activity is then finished.
        fusionViewModel.updateSourcePath(facePath)
        dressActionViewModel.setSourcePath(facePath)

        if (!facePath.isValidFile) {
            activity?.finish()
            return
        }

        actionSubject.onNext(LoadingState(false, null))
        lifecycle.addObserver(ReDetectInputObserver(this))

        val size = ImageUtil.getImgSize(facePath)
        // A non-positive value in either slot counts as a decode failure, and the render view is
        // never loaded.
        if (size[0] <= 0 || size[1] <= 0) {
            val error = getString(com.zenmerex.pep.R.string.decode_image_failed)
            Toaster.show(error)
            // Only an undecodable copy inside the compressed image folder is removed
            val file = File(facePath)
            val needRemove = file.exists() &&
                file.parentFile?.absolutePath == AppIoConfigs.getCompressedImageDir().absolutePath
            if (needRemove) {
                File(facePath).delete()
            }
            ActivityAnalytics.reportError(Exception(error))
            activity?.finish()
            return
        }
        callback?.showMessage(facePath)
        view?.findViewById<ImageRenderView>(R.id.renderView)?.loadImage(facePath, pendingIndex, this)
    }

    /**
     * Whoever runs this task sets the given view inactive.
     */
    class RenderViewResetTask(private val view: ImageRenderView) : Runnable {
        override fun run() {
            view.setActive(false)
        }
    }
}
