package app.fusion.ui

import app.editor.template.ReusableResDownloader
import com.zenmerex.moxie.fusion.bean.EyeColor
import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun applyEyeColor(item: EyeColor, fragment: PowderRoomFragment, curActivatedEyeColor: EyeColor?) {
    // Uses the cached file when present; otherwise it downloads on IO behind a loading dialog,
    // which is dismissed even when the result is null.
    val eyeColorFile = item.refUrl.takeIf { !it.isNullOrEmpty() }?.let { url ->
        ReusableResDownloader.instance.getCachedFile(url) ?: run {
            fragment.getLoadingDialog().show()
            withContext(Dispatchers.IO) { downloadFileAction(url) }.also { fragment.getLoadingDialog().dismiss() }
        }
    }

    if (eyeColorFile != null) {
        PowderRoomFragment.getEyeColorModelOf(fragment).selectEyeColor(item, eyeColorFile.absolutePath)
    } else if (item.refUrl.isNullOrEmpty()) {
        PowderRoomFragment.getEyeColorModelOf(fragment).selectEyeColor(item, null)
    } else {
        PowderRoomFragment.getEyeColorModelOf(fragment).restoreEyeColor(curActivatedEyeColor)
    }
}
