/*
 * Listener for an offscreen video render that clears the shared cancellable, logs and reports
 * every failure, and then either emits the output path with the highlight info or deletes the
 * file. The checks run in a fixed order: first the maker's success flag and error, then whether an
 * existing file is a valid video.
 */
package app.fusion.task

import app.error.ErrorReporterHolder
import app.photo.transition.OffscreenVideoMaker
import app.upload.VideoHighlightMoment
import com.galravan.mdlog.MDLog
import com.tellavo.framework.ext.isValidFile
import com.tellavo.framework.ext.isValidVideo
import com.tellavo.framework.util.Cancellable
import com.zenmerex.moxie.fusion.bean.VideoHandleResult
import com.mm.rifle.Rifle
import io.reactivex.ObservableEmitter
import java.io.File
import kotlin.jvm.internal.Ref

class VideoRenderCallback(
    val cancellable: Ref.ObjectRef<Cancellable>,
    val outputPath: String,
    val action: String,
    val emitter: ObservableEmitter<VideoHandleResult>,
    val handleInfo: Ref.ObjectRef<VideoHighlightMoment>
) : OffscreenVideoMaker.FinishListener {

    override fun onFinished(isSuccess: Boolean, isCancelled: Boolean, error: Throwable?) {
        this.cancellable.element = null
        if (error != null) {
            MDLog.printErrStackTrace("MOXIE-STATISTIC", error)
            // Only reported when a crash reporter is installed
            if (ErrorReporterHolder.reporter != null) {
                Rifle.reportException(error)
            }
        }
        // Valid only when the maker reports success and passes no error; a success flag alongside
        // an error still counts as a failure.
        var isValid = isSuccess && error == null
        val isVideoValid = this.outputPath.isValidVideo()
        if (!isValid) {
            val exception = EditorPanelException("action: $action render failed, cause: ${error?.message}", error)
            MDLog.printErrStackTrace("MOXIE-STATISTIC", exception)
            if (ErrorReporterHolder.reporter != null) {
                Rifle.reportException(exception)
            }
            isValid = false
        }
        // Only a file that exists and fails the video check counts as broken; if no file exists,
        // this check is skipped and the path is still emitted.
        if (isValid && this.outputPath.isValidFile() && !isVideoValid) {
            val exception = EditorStateException("action: $action, render success but video is broken, cause: ${error?.message}", error)
            MDLog.printErrStackTrace("MOXIE-STATISTIC", exception)
            if (ErrorReporterHolder.reporter != null) {
                Rifle.reportException(exception)
            }
            isValid = false
        }
        if (isValid) {
            this.emitter.onNext(VideoHandleResult(this.outputPath, this.handleInfo.element))
        } else {
            // The output is deleted on every failure, including cancellation, so no partial video
            // is left behind.
            File(this.outputPath).delete()
            // A cancelled render ends without an error; tryOnError drops the error quietly if the
            // subscriber has already disposed.
            if (!isCancelled) {
                this.emitter.tryOnError(Exception("render failed"))
            }
        }
    }
}
