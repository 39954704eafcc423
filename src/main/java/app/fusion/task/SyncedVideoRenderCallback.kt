/*
 * Completion listener for an offscreen video render that turns the outcome into an Rx result. A
 * usable output file is emitted together with the highlight info, and any other outcome deletes
 * the file. Each failure is logged and, when a reporter is installed, sent to Rifle with the
 * server video list as JSON for context. The shared cancellable reference is cleared first, so a
 * later cancel through that reference finds it empty.
 */
package app.fusion.task

import app.error.ErrorReporterHolder
import app.photo.transition.OffscreenVideoMaker
import app.upload.VideoHighlightMoment
import com.galravan.mdlog.MDLog
import com.tellavo.framework.ext.isValidFile
import com.tellavo.framework.ext.isValidVideo
import com.tellavo.framework.util.Cancellable
import com.google.gson.Gson
import com.zenmerex.moxie.fusion.bean.VideoHandleResult
import com.mm.rifle.Rifle
import io.reactivex.ObservableEmitter
import java.io.File
import kotlin.jvm.internal.Ref

class SyncedVideoRenderCallback(
    val cancellable: Ref.ObjectRef<Cancellable>,
    val outputPath: String,
    val serverVideos: List<String>,
    val action: String,
    val emitter: ObservableEmitter<VideoHandleResult>,
    val handleInfo: Ref.ObjectRef<VideoHighlightMoment>
) : OffscreenVideoMaker.FinishListener {

    override fun onFinished(success: Boolean, cancelled: Boolean, error: Throwable?) {
        this.cancellable.element = null
        if (error != null) {
            MDLog.printErrStackTrace("MOXIE-STATISTIC", error)
            // Only reported when a crash reporter is installed
            if (ErrorReporterHolder.reporter != null) {
                Rifle.reportException(error)
            }
        }
        // Counts as good only when the maker reports success and gives no error; success with a
        // non-null error still fails.
        var handle = success && error == null
        val videoValid = outputPath.isValidVideo()
        val videoLinks = Gson().toJson(serverVideos)
        if (!handle) {
            val exception = FusionTaskCauseException("action: $action render failed, cause: ${error?.message}, server video: $videoLinks", error)
            MDLog.printErrStackTrace("MOXIE-STATISTIC", exception)
            if (ErrorReporterHolder.reporter != null) {
                Rifle.reportException(exception)
            }
            handle = false
        }
        // A file that exists but fails the video check is treated as broken output, while a
        // missing file skips this check and is still emitted.
        if (handle && outputPath.isValidFile() && !videoValid) {
            val exception = FusionTaskException("action: $action, render success but video is broken, cause: ${error?.message}, server video: $videoLinks", error)
            MDLog.printErrStackTrace("MOXIE-STATISTIC", exception)
            if (ErrorReporterHolder.reporter != null) {
                Rifle.reportException(exception)
            }
            handle = false
        }
        if (handle) {
            this.emitter.onNext(VideoHandleResult(this.outputPath, this.handleInfo.element))
        } else {
            File(this.outputPath).delete()
            // A cancelled render deletes its file but sends no error, so the stream gets neither
            // an item nor an error here; tryOnError keeps a disposed stream from passing the error
            // to RxJava's global handler.
            if (!cancelled) {
                this.emitter.tryOnError(Exception("render failed"))
            }
        }
    }

}
