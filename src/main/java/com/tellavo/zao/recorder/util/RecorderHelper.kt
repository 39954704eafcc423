/*
 * Keeps process-wide state shared between the capture screen and the editor, and builds the fixed
 * temp paths of the photos.
 */
package com.tellavo.zao.recorder.util

import com.tellavo.zao.recorder.AppIoConfigs
import java.io.File

/**
 * What a take-photo screen hands to the editor after a shot: the beauty settings it was taken with
 * ("beauty_params_*" keys: thin, skin_light, filter, photo_scale_ratio, margin_top), whether the
 * original photo came out, and the files of the original and the finished photo.
 */
object RecorderHelper {

    /**
     * One map for the whole process: each shot's values overwrite the earlier ones under the same
     * keys, and other keys stay until removed.
     */
    @JvmField
    val beautyParamsMap = HashMap<String, Any?>()

    @JvmField
    var hasNotchInScreen = false

    @JvmField
    var oriPhotoIsValid = false

    /** The shot without effects. */
    fun getOriPhotoPath(): String = File(AppIoConfigs.getTempImgDir(), "recorder_ori_photo.jpg").absolutePath

    /** The shot with every effect, as the renderer writes it before it is cropped. */
    fun getEndTempPath(): String = File(AppIoConfigs.getTempImgDir(), "recorder_end_temp.jpg").absolutePath

    /** The cropped shot with every effect. */
    fun getEndPhotoPath(): String = File(AppIoConfigs.getTempImgDir(), "recorder_end_photo.jpg").absolutePath

    /** Removes the last original shot, so a failed new one does not leave the old file behind. */
    fun clearOriPhoto() {
        oriPhotoIsValid = false
        // Because the names are fixed, every shot overwrites the previous files. The result of
        // delete is ignored, so a missing file is no error.
        File(getOriPhotoPath()).delete()
    }
}
