/*
 * Turns the media item picked in Select2DRoleGalleryActivity into an ApiRoleProfile and finishes
 * the activity with it. Server items are logged as a model_photo event and built directly from
 * their url, guid and gender. Local items must resolve to a valid file, whose Uri goes to the
 * activity's role view model. On each normal return the loading dialog is dismissed, and the
 * activity finishes only when a profile was produced.
 */
package app.gallery.ui

import android.net.Uri
import app.fusion.clip.Statistics
import com.tellavo.framework.ext.isValidFile
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.gallery.model.MediaItem
import com.zenmerex.moxie.gallery.model.ServerMediaItem
import com.zenmerex.moxie.gallery.view.Select2DRoleGalleryActivity
import com.zenmerex.pep.R
import java.io.File
import kotlin.jvm.internal.Ref

class RoleProfileLoader(
    private val realItem: Ref.ObjectRef<MediaItem>,
    private val position: Int,
    private val activity: Select2DRoleGalleryActivity
) {
    suspend fun load() {
        var result: ApiRoleProfile? = null
        // The item is read from the shared Ref when load runs, so a value assigned after
        // construction is the one used.
        val item = realItem.element
        if (item is ServerMediaItem) {
            val guid = item.guid
            // The clicked position is sent as text alongside the item's guid.
            val params = mapOf(
                "index" to position.toString(),
                "id" to guid
            )
            Statistics.trackEvent("model_photo", params)
            result = ApiRoleProfile.createRoleProfileWithInstruction(
                RoleType.RT2D,
                item.url,
                item.guid,
                item.gender
            )
        } else {
            val path = item.displayObject() as? String
            if (!path.isValidFile()) {
                // No profile is built here, so result stays null and load only dismisses the
                // dialog below.
                Toaster.show(R.string.common_file_not_exist)
            } else {
                try {
                    val viewModel = activity.roleViewModel
                    val uri = Uri.fromFile(File(path!!))
                    result = viewModel.createProfile(uri)
                } catch (e: Throwable) {
                    activity.handleMakeError(e)
                    activity.loadingDialog.dismiss()
                    return
                }
            }
        }
        activity.loadingDialog.dismiss()
        // A null result, as after a missing file, leaves the activity open.
        result?.let { profile ->
            activity.finishWithProfile(profile)
        }
    }
}
