/*
 * Saves a 3D fitting-room result as a video, then logs a save, notifies on the main dispatcher,
 * and shares to the channel named by the tag.
 */
package app.fusion.ui

import app.core.ClipAnalytics
import app.share.ShareWay
import coroutine.CoroutineHelper
import com.zenmerex.moxie.fusion.bean.DisplayClothResult3D
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.view.FittingRoom3DFragment
import kotlinx.coroutines.Dispatchers

/**
 * 分享试衣间结果。
 */
internal suspend fun FittingRoom3DFragment.shareFittingRoomResult(
    result: DisplayClothResult3D,
    tag: String
) {
    // A null path ends the call silently, so nothing is logged, notified or shared.
    val path = saveResultVideo(result) ?: return
    val taskParams = fittingViewModel.activeParamsLive.value
    // Only the "save" tag logs a save action, and only when the active params carry a clip.
    if (tag == "save" && taskParams != null) {
        val clip = taskParams.clip
        if (clip != null) {
            ClipAnalytics.logActionSave(enterParams, clip, taskParams.roleInfo, taskParams.effect3D, PageType.RESULT)
        }
    }
    CoroutineHelper.coroutine(Dispatchers.Main) { FittingRoom3DSavedNotifier(this@shareFittingRoomResult, tag)() }
    // An unknown tag gives no share way, which skips both sharing and share logging.
    ShareWay.getShareWayByDesc(tag)?.let { way ->
        if (result.panorama) {
            shareToChannel(path, way)
        } else {
            showShareGuide(path, way)
        }
        if (taskParams != null) {
            val clip2 = taskParams.clip
            if (clip2 != null) {
                ClipAnalytics.logClothShare(enterParams, clip2, taskParams.roleInfo, way.desc)
            }
        }
    }
}
