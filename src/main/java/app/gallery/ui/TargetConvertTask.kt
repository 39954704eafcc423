/*
 * Converts the stored local target info into a ClipTarget tagged with the local page source, and
 * the result may be null.
 */
package app.gallery.ui

import app.fusion.clip.Statistics
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager

internal class TargetConvertTask(
    private val targetInfo: LocalBeautyFaceManager.LocalTargetInfo,
) {
    suspend fun run(): ClipTarget? =
        targetInfo.convertToTarget(Statistics.PageSource.LOCAL)
}
