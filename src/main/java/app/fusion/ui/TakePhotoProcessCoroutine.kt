/*
 * Turns a captured photo URI into a powder room launch. It dismisses the activity's loading
 * dialog, shows the photo fragment's upload loading, and resolves a saved path for the camera
 * image; on success it starts PowderRoomActivity with that path, the URI and the makeup options,
 * then finishes this activity.
 */
package app.fusion.ui

import android.content.Intent
import android.net.Uri
import app.editor.template.EntrySource
import app.editor.template.ImageSaverHolder
import com.tellavo.zao.recorder.view.TakePhotoFragment
import com.zenmerex.moxie.fusion.bean.ImagePickType
import com.zenmerex.moxie.fusion.bean.InputSrcParams
import com.zenmerex.moxie.fusion.bean.MakeupInitParams
import com.zenmerex.moxie.fusion.bean.PowderRoomLaunchParams
import com.zenmerex.moxie.fusion.view.PowderRoomActivity
import com.zenmerex.moxie.fusion.view.TakePhotoActivity
import com.zenmerex.pep.R

class TakePhotoProcessCoroutine(
    private val activity: TakePhotoActivity,
    private val inputUri: Uri
) {
    suspend fun run(): Unit {
        TakePhotoActivity.loadingDialogOf(activity).dismiss()
        // The fragment may be absent or of another type, in which case its loading calls are
        // skipped.
        val takePhotoFragment: TakePhotoFragment? = activity.supportFragmentManager.findFragmentById(R.id.takePhotoFrag) as? TakePhotoFragment
        takePhotoFragment?.showUploadLoading()
        val path: String? = ImageSaverHolder.resolveResultPath(activity, inputUri, ImagePickType.TYPE_CAMERA, EntrySource.EDITOR)
        // With no resolved path the upload loading is hidden and the activity stays open.
        if (path == null) {
            takePhotoFragment?.hideUploadLoading()
            return
        }
        val inputSrcParams: InputSrcParams = InputSrcParams(
            path,
            inputUri,
            ImagePickType.TYPE_CAMERA,
            false
        )
        // Falls back to default MakeupInitParams when the intent carries no init_options extra.
        val eagerDefault: MakeupInitParams = activity.intent.getParcelableExtra("init_options") ?: MakeupInitParams()
        val powderRoomLaunchParams: PowderRoomLaunchParams = PowderRoomLaunchParams(
            inputSrcParams,
            eagerDefault
        )
        val createIntent: Intent = PowderRoomActivity.createIntent(activity, powderRoomLaunchParams)
        activity.startActivity(createIntent)
        // Finishing after the launch closes the camera screen once the powder room has started.
        activity.finish()
    }

}
