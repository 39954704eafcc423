/*
 * Converts local target info into a ClipTarget with page source OTHER; the !! makes a null result
 * throw.
 */
package app.fusion.ui

import app.fusion.clip.Statistics
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager

class ConvertLocalTargetCoroutine(val info: LocalBeautyFaceManager.LocalTargetInfo) {
    suspend fun invoke(): ClipTarget = info.convertToTarget(Statistics.PageSource.OTHER)!!
}
