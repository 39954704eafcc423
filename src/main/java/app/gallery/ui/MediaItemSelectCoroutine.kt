/*
 * Handles a tap on a gallery item. It resolves and compresses the image on the IO dispatcher,
 * stores the selection in fusionViewModel, then either opens the editor or shows the face-verify
 * fragment. Every exit dismisses the loading view shown at the start.
 */
package app.gallery.ui

import android.view.View
import com.tellavo.framework.ext.isValidFile
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.ImagePickType
import com.zenmerex.moxie.fusion.presenter.SelectedItem
import com.zenmerex.moxie.gallery.model.MediaItem
import com.zenmerex.moxie.gallery.view.FusionGalleryActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

suspend fun FusionGalleryActivity.MediaItemSelectCoroutine(view: View?, item: MediaItem) {
    loadingView.show()
    val path = withContext(Dispatchers.IO) { item.ResolveFilePathCoroutine() }

    // Stops when the resolved path is not a valid file, and the later path!! calls rely on this
    // check.
    if (!path.isValidFile()) {
        loadingView.dismiss()
        return
    }

    val inputFile = Ref.ObjectRef<File?>()
    val hasWatermark = Ref.BooleanRef()
    withContext(Dispatchers.IO) {
        CompressImageCoroutine(hasWatermark, path!!, inputFile)
    }

    // A null element means CompressImageCoroutine met a missing file or an error, so nothing is
    // opened.
    if (inputFile.element == null) {
        loadingView.dismiss()
        return
    }

    val inputPath = inputFile.element!!.absolutePath
    val initOptions = intent.getParcelableArrayListExtra<ClipTarget>("init_options")
    fusionViewModel.setSelectedItem(
        SelectedItem(path!!, inputPath, hasWatermark.element, initOptions)
    )

    // Face verification only applies when exactly one target was preselected
    val defaultTarget = if (initOptions?.size == 1) initOptions[0] else null
    // Without a single preselected target whose verifyFace is true, the editor opens straight
    // away.
    if (defaultTarget?.verifyFace != true) {
        openEditor(
            view, path, inputPath, hasWatermark.element, initOptions
        )
        loadingView.dismiss()
        return
    }

    verifyViewModel.setVerifyPaths(
        inputPath, path, ImagePickType.TYPE_GALLERY.code
    )
    // needsVerify runs on IO. A true result opens the editor, and false shows the verify fragment
    // with the paths set on verifyViewModel just above.
    if (withContext(Dispatchers.IO) { VerifyFaceCoroutine(defaultTarget) }) {
        openEditor(
            view, path, inputPath, hasWatermark.element, initOptions
        )
        loadingView.dismiss()
    } else {
        verifyFragment.showVerify(
            inputPath,
            path,
            ImagePickType.TYPE_GALLERY.code,
            supportFragmentManager,
            "verify"
        )
        loadingView.dismiss()
    }
}
