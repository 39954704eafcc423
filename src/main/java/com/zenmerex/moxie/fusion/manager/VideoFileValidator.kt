/*
 * Checks a downloaded file with isValidVideo and turns it into a VideoResult carrying the given id
 * and url.
 */
package com.zenmerex.moxie.fusion.manager

import com.tellavo.framework.ext.isValidVideo
import com.zenmerex.moxie.fusion.bean.VideoResult
import com.zenmerex.pep.R
import app.device.AppStorage
import common.app.module.track.FusionTracker
import app.editor.template.FusionException
import io.reactivex.functions.Function
import java.io.File

internal class VideoFileValidator(
    private val id: String,
    private val url: String
) : Function<File, VideoResult> {

    override fun apply(t: File): VideoResult {
        // A failed check tracks the url with a "maybe not a video" message, deletes the file and
        // throws FusionException code 160202. Because the exception is thrown inside apply, RxJava
        // delivers it downstream as onError.
        if (!t.absolutePath.isValidVideo()) {
            FusionTracker.trackError(
                    url = url,
                    msg = "video_track_error",
                    downloadErrorMsg = "maybe not a video"
            )
            t.delete()
            throw FusionException(
                    code = 160202,
                    message = AppStorage.getApplication().getString(R.string.editor_common_resource_fetch_error)
            )
        }
        // On success the file stays in place and its absolute path is recorded.
        return VideoResult(
                videoId = id,
                videoUrl = url,
                videoLocalCachePath = t.absolutePath
        )
    }
}
