/*
 * Click handler that, once hair, face, body and gender are all chosen, copies their ids and the
 * gender into RoleGuideTakePhotoActivity's static fields. It then starts that activity through
 * requestCameraAndStart.
 */
package app.cardpreview.callback

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.cardpreview.view.RoleGuideTakePhotoActivity
import com.zenmerex.moxie.home.cardpreview.view.RolePreviewActivity

class RolePreviewTakePhotoListener(private val activity: RolePreviewActivity) : MClickListener() {

    override fun onSingleClick(view: View) {
        // If any of the four selections is null, the click does nothing.
        if (activity.curHair != null && activity.curFace != null && activity.curBody != null && activity.curGender != null) {
            RoleGuideTakePhotoActivity.roleName = activity.curHair.id
            RoleGuideTakePhotoActivity.roleDescription = activity.curFace.id
            RoleGuideTakePhotoActivity.roleType = activity.curBody.id
            RoleGuideTakePhotoActivity.gender = activity.curGender.gender
            RoleGuideTakePhotoActivity.requestCameraAndStart(
                activity,
                9527
            )
        }
    }
}
