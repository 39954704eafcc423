/*
 * Starts preparing the powder room, loads the clip target for the local clip id, adds it to the
 * clip panel as an extra item, then applies the hair style and color.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.HairColor
import com.zenmerex.moxie.fusion.bean.HairStyle
import com.zenmerex.moxie.fusion.bean.MakeupClip
import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import java.util.concurrent.CancellationException

class ClipHairApplyCoroutine(
    private val fragment: PowderRoomFragment,
    private val `$localClipId`: String?,
    private val `$hairStyle`: HairStyle?,
    private val `$hairColor`: HairColor?
) {
    suspend operator fun invoke() {
        try {
            fragment.powderRoomViewModel.startPreparing()
            // A null clip id throws here and falls into the same failure handling as any other
            // error.
            val target: ClipTarget = fragment.loadClipTarget(`$localClipId` ?: throw Exception("extract failed"))
            val guid = target.guid
            // A target with a null or empty guid counts as a failed extraction.
            if (guid.isNullOrEmpty()) {
                throw Exception("extract failed")
            } else {
                fragment.clipPanelViewModel.setAdditionalItem(
                    MakeupClip(target, null, null)
                )
                fragment.applyHairStyleAndColor(target, `$hairStyle`, `$hairColor`)
            }
        } catch (e: Exception) {
            // Cancellation is not posted as an error, but it still reaches reportFailure and is
            // not rethrown.
            if (e !is CancellationException) {
                fragment.powderRoomViewModel
                    .postError(e, null)
            }
            fragment.powderRoomViewModel.reportFailure()
        }

    }
}
