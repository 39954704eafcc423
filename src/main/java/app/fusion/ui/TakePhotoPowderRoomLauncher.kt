/*
 * Resolves a captured or picked image to a result path and opens the powder room with it, bringing
 * the tab layout back in both outcomes.
 */
package app.fusion.ui

import android.net.Uri
import app.editor.template.ImageSaverHolder
import com.zenmerex.moxie.fusion.bean.ImagePickType
import com.zenmerex.moxie.fusion.bean.InputSrcParams
import com.zenmerex.moxie.fusion.bean.MakeupInitParams
import com.zenmerex.moxie.fusion.bean.PowderRoomLaunchParams
import com.zenmerex.moxie.fusion.view.MainTakePhotoActivity
import com.zenmerex.moxie.fusion.view.PowderRoomActivity
import com.mm.mmutil.task.MomoMainThreadExecutor

internal class TakePhotoPowderRoomLauncher(private val activity: MainTakePhotoActivity, private val uri: Uri,
                                           private val pickType: ImagePickType, private val hasWatermark: Boolean) {

    suspend fun launch() {
        // Resolution always uses TYPE_CAMERA; the pickType field only goes into the launch params.
        val resultPath = ImageSaverHolder.resolveResultPath(activity, uri, ImagePickType.TYPE_CAMERA, null)
        if (resultPath == null) {
            activity.showTabLayout()
        } else {
            activity.startActivity(PowderRoomActivity.createIntent(activity, PowderRoomLaunchParams(InputSrcParams(resultPath, uri, pickType, hasWatermark), MakeupInitParams())))
            // The tab layout returns 500 ms after the activity starts, posted under the
            // "hideRecorderLoading" key; with a null path it returns at once.
            MomoMainThreadExecutor.postDelayed("hideRecorderLoading", { activity.showTabLayout() }, 500)
        }
    }
}
