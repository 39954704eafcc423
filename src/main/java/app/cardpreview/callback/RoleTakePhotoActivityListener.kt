/*
 * Routes the take-photo fragment's events to the activity: back cancels and finishes, the jump
 * click submits the role task, and a taken photo stops the camera preview and is uploaded. Both
 * the jump click and new photos are ignored while an upload is running.
 */
package app.cardpreview.callback

import android.app.Activity
import com.tellavo.zao.recorder.role.RoleTakePhotoFragmentListener
import com.tellavo.zao.recorder.role.TakePhotoFragment
import com.zenmerex.moxie.home.cardpreview.view.RoleGuideTakePhotoActivity

class RoleTakePhotoActivityListener(private val activity: RoleGuideTakePhotoActivity) : RoleTakePhotoFragmentListener {
    override fun onBackClick() {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }

    override fun onJumpClick() {
        if (activity.isUploading) {
            activity.showToast("正在制作中...")
            return
        }
        activity.submitRoleTask()
    }

    override fun onTakePhoto(photoPath: String, faceData: String) {
        if (activity.isUploading) {
            return
        }

        val fragment: TakePhotoFragment = activity.takePhotoFragment
        fragment.stopPreview()
        activity.uploadPhoto(photoPath, faceData)
    }
}
