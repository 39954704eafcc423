/*
 * Runs the final audio step for the output: an optional audio cut, then muxing the video track
 * with the volume-reduced audio track into the output file. Any Exception, including a
 * NullPointerException from an unset file, is logged, stored in the shared Ref for the caller, and
 * sets success to false.
 */
package app.photo.transition

import com.galravan.mdlog.MDLog
import kotlin.jvm.internal.Ref

internal class OutputEncodeAction(private val maker:OffscreenVideoMaker,private val stopException:Ref.ObjectRef<Throwable>):()->Unit{
    override fun invoke() {
        try{
            maker.audioCutter?.cut()
            maker.muxAudio(maker.outputFile!!.absolutePath,maker.videoTrackFilePath,
                maker.volumeDownAudioTrackFile!!.absolutePath,maker.isFfmpegEncode)
        }catch (e:Exception){
            MDLog.printErrStackTrace("MoxieEncoder",e)
            stopException.element = e
            maker.success=false
        }
    }
}
