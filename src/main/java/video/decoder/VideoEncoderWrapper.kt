/*
 * Holds one encoder handle from a lazily created controller. initEncoder returns true only for a
 * positive handle, and until that happens encodeFrame drops RGBA frames without passing them on.
 */
package video.decoder

class VideoEncoderWrapper {
    val controller  by lazy(EncoderControllerProvider)
    var encoderHandle = -1L

    fun initEncoder(width : Int,height : Int,bitRate: Int, frameRate : Int,outputPath : String) :Boolean{
        encoderHandle =  controller.initVideoEncoder(width,height,bitRate,frameRate,outputPath)
        return encoderHandle > 0
    }

    fun encodeFrame(rgbaData : ByteArray){
        if (encoderHandle > 0){
           controller.videoEncode(encoderHandle,rgbaData)
        }
    }
}
