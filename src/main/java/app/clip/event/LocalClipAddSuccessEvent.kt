/*
 * Event payload wrapping the target info of a successfully added local clip.
 */
package app.clip.event

import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager

data class LocalClipAddSuccessEvent(val localTarget: LocalBeautyFaceManager.LocalTargetInfo)
