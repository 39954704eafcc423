/*
 * Uploads the cropped avatar file behind a loading dialog and, on success, finishes the screen
 * with the returned guid as its result.
 */
package app.gallery.ui

import android.app.Activity
import android.content.Intent
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.fusion.manager.ImageUploadManager
import com.zenmerex.moxie.gallery.view.CropAvatarActivity
import kotlinx.coroutines.CoroutineScope

internal suspend fun CropAvatarActivity.uploadAvatarResult(resultPath: String) {
    loadingDialog.show()
    try {
        val guid = ImageUploadManager.uploadAvatar(resultPath)
        // The result is set before finish, so the calling screen receives the guid under
        // result_guid.
        setResult(Activity.RESULT_OK, Intent().putExtra("result_guid", guid))
        finish()
    } catch (e: Exception) {
        BaseSubscriber.SimpleResultHandler.handleException(e)
    } finally {
        // Runs on success and failure alike, so the dialog is closed either way.
        loadingDialog.dismiss()
    }
}

/** Runs [uploadAvatarResult] for the cropped file in the screen's coroutine scope. */
internal class AvatarUploadTask(
    private val activity: CropAvatarActivity,
    private val resultPath: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.uploadAvatarResult(resultPath)
}
