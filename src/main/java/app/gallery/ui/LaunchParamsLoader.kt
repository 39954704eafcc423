/*
 * Turns a gallery-picked image Uri into launch parameters for the next screen. It moves to the
 * main thread for loading and error UI and to IO for the metadata read.
 */
package app.gallery.ui

import android.net.Uri
import app.editor.template.ImageSaverHolder
import com.zenmerex.moxie.fusion.bean.ImagePickType
import com.zenmerex.moxie.fusion.bean.InputSrcParams
import com.zenmerex.moxie.fusion.bean.MakeupInitParams
import com.zenmerex.moxie.fusion.bean.PowderRoomLaunchParams
import com.zenmerex.moxie.gallery.view.SelectMakeupUserImgGalleryActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows loading, resolves the picked image, checks it for a watermark and builds
 * PowderRoomLaunchParams; loading is dismissed on the main thread before returning.
 */
internal class LaunchParamsLoader(
    private val activity: SelectMakeupUserImgGalleryActivity,
    private val fileUri: Uri
) {
    suspend fun load(): PowderRoomLaunchParams? {
        withContext(Dispatchers.Main) { activity.ShowLoadingCoroutine() }
        val result = runCatching {
            // Runs on the caller's dispatcher, and any thrown error is caught here.
            ImageSaverHolder.resolveOrCompute(activity, fileUri, ImagePickType.TYPE_GALLERY, null)
        }.onFailure { withContext(Dispatchers.Main) { ShowErrorAction(activity, it).invoke() } }
        // A null path, whether from a failure or from the resolver, ends the flow with null after
        // loading is dismissed.
        val path = result.getOrNull() ?: return withContext(Dispatchers.Main) {
            activity.DismissLoadingCoroutine()
            null
        }
        val src = withContext(Dispatchers.IO) {
            // A file that cannot be opened (null) counts as having no watermark.
            WatermarkCheckTask(activity, fileUri).invoke() ?: false
        }
        val params = InputSrcParams(path, fileUri, ImagePickType.TYPE_GALLERY, src)
        // Falls back to default init params when the intent or its "init_option" extra is absent.
        val option = activity.intent?.getParcelableExtra<MakeupInitParams>("init_option") ?: MakeupInitParams()
        // Loading is dismissed only after all the work, so the indicator covers the whole load.
        withContext(Dispatchers.Main) { activity.DismissLoadingCoroutine() }
        return PowderRoomLaunchParams(params, option)
    }
}
