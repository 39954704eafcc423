/*
 * The clip path is looked up on every call, so a clip downloaded later is picked up the next time.
 */
package app.common.util

import anim.action.make.AudioInfo
import app.util.CommonUtils
import java.io.File

/**
 * The sound track a dress action is rendered with: the audio clip named by the action id among the
 * downloaded video effects (the folder the action's tail and background videos come from). Null
 * when the action has no such clip, so the video is made without sound.
 */
object DressActionAudio {
    fun convert(actionId: String): AudioInfo? {
        val file = File(CommonUtils.getVideoEffectPath("/$actionId.m4a"))
        // A zero-length file counts as no clip, as does a folder of that name.
        return if (file.isFile && file.length() > 0) AudioInfo(file.absolutePath) else null
    }
}
