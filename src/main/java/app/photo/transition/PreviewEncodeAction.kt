/*
 * Performs the same cut-then-mux step for the preview file and the preview tracks. Every
 * Exception, including one from an unset preview file, is logged, kept in the shared Ref, and sets
 * maker.success to false.
 */
package app.photo.transition

import com.galravan.mdlog.MDLog
import kotlin.jvm.internal.Ref

internal class PreviewEncodeAction(private val maker:OffscreenVideoMaker,private val stopException:Ref.ObjectRef<Throwable>):()->Unit{
    override fun invoke() {
        try {
            maker.previewAudioCutter?.cut()
            maker.muxAudio(maker.previewFile!!.absolutePath,
                maker.videoPreviewTrackFilePath, maker.volumeDownPreviewAudioTrackFile!!.absolutePath, maker.isFfmpegEncode)
        } catch (e: Exception) {
            MDLog.printErrStackTrace("MoxieEncoder", e)
            stopException.element = e
            maker.success = false
        }
    }
}
