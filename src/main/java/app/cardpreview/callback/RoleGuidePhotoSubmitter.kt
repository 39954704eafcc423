/*
 * Opens the role preview screen with frames taken from the captured file.
 */
package app.cardpreview.callback

import com.zenmerex.moxie.home.cardpreview.bean.RoleResult
import com.zenmerex.moxie.home.cardpreview.view.RoleGuideTakePhotoActivity
import com.zenmerex.moxie.home.cardpreview.view.RolePreviewActivity
import java.io.File

suspend fun submitRolePhoto(file: File, activity: RoleGuideTakePhotoActivity, roleRes: RoleResult) {
    // The loading indicator is hidden only after extraction finishes. The uploading flag is
    // cleared last, after the preview screen has been started.
    val bitmapList = RoleGuideTakePhotoActivity.extractBitmaps(file)
    activity.hideTakePhotoLoading()
    // 145 is the request code for the role preview screen.
    RolePreviewActivity.start(
        activity, activity.getGuidOf(), activity.getFeatureIdOf(), roleRes,
        145, bitmapList
    )
    activity.setUploadingOf(false)
}
