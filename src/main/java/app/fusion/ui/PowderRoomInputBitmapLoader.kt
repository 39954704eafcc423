/*
 * Loads the launch input image off the main thread, stores it under the input's guid, then imports
 * it as the input source.
 */
package app.fusion.ui

import android.graphics.Bitmap
import com.zenmerex.moxie.fusion.bean.PowderRoomLaunchParams
import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PowderRoomFragment.loadInputBitmap(launchParams: PowderRoomLaunchParams) {
    val uri = launchParams.inputSrc.uri
    val guid = launchParams.inputSrc.guid

    // Any exception or null result finishes the host activity and returns, skipping the save and
    // import below.
    val bitmap: Bitmap = runCatching {
        withContext(Dispatchers.IO) { uri.loadUriBitmap() }
    }.getOrNull() ?: run {
        activity?.finish()
        return
    }

    saveBitmapFile(guid, bitmap)
    importInputSource()
}
