/*
 * Applies an eye color to the powder-room view model after first getting its reference file
 * locally.
 */
package app.fusion.ui

import app.editor.template.ReusableResDownloader
import com.zenmerex.moxie.fusion.bean.EyeColor
import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun applyEyeColor(item: EyeColor, fragment: PowderRoomFragment, curActivatedEyeColor: EyeColor?) {
    // A cached file is used as is; otherwise a loading dialog covers a download on the IO
    // dispatcher, and any failure becomes null.
    val eyeColorFile = item.refUrl.takeIf { !it.isNullOrEmpty() }?.let { url ->
        ReusableResDownloader.getCachedFile(url) ?: run {
            fragment.loadingDialog.show()
            withContext(Dispatchers.IO) { runCatching { ReusableResDownloader.fetchFile(url).blockingFirst() }.getOrNull() }.also { fragment.loadingDialog.dismiss() }
        }
    }

    // There are three outcomes: a file gives a path; no URL applies the color with no path; a
    // failed download reverts to the active color, or to none.
    if (eyeColorFile != null) {
        fragment.eyeColorViewModel.setNewColor(item, eyeColorFile.absolutePath)
    } else if (item.refUrl.isNullOrEmpty()) {
        fragment.eyeColorViewModel.setNewColor(item, null)
    } else {
        fragment.eyeColorViewModel.setNewColor(curActivatedEyeColor ?: EyeColor.EYE_COLOR_NONE, null)
    }
}
