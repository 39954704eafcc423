/*
 * Uploads the image at the uri and records a success event. It then returns the role profile whose
 * guid matches the upload, taken from the model's current items.
 */
package app.fusion.task

import android.net.Uri
import app.editor.template.RoleImageRepository
import app.fusion.clip.Statistics
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile
import com.zenmerex.moxie.fusion.presenter.RoleViewModel

class RoleUploadAction(
    private val uri: Uri,
    private val model: RoleViewModel
) {

    suspend operator fun invoke(): ApiRoleProfile? {
        val upload = RoleImageRepository.instance.uploadUserImage(uri)
        Statistics.trackEvent("add_photo_success")
        // Null when no items come back or none has the uploaded guid.
        return model.getCurItems(true)?.find {
            it.guid == upload.guid
        }
    }

}
