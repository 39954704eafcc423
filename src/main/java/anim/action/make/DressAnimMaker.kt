/*
 * Turns an AnimAction plus the image paths in AnimActionMakeInfo into an offscreen video render.
 * make decodes the original, result and both mask images, then picks the output size from the
 * action or the source image. It computes the rectangle the scaled source occupies when centered
 * in the frame. It then builds the tail track and optional watermark, asks the action for its
 * filter, configures an OffscreenVideoMaker from remote config values and starts it. The caller
 * gets a canceller for that session and the highlight moment; completion arrives through the
 * listener passed in.
 */
package anim.action.make

import android.graphics.BitmapFactory
import android.util.Size
import app.config.AppConfig
import app.config.RemoteConfigKey
import app.device.AppStorage
import app.photo.transition.AspectRatio2
import app.photo.transition.BitmapOverlayFilter
import app.photo.transition.OffscreenVideoMaker
import app.photo.transition.TailVideoTrack
import app.upload.VideoHighlightMoment
import com.tellavo.framework.ext.decodeBitmap
import com.tellavo.framework.util.Toaster
import com.tellavo.zao.recorder.beautypanel.model.WatermarkConfig
import java.io.File
import kotlin.math.min

object DressAnimMaker {

    /**
     * Throws before start() if any image fails to decode, a remote config value is missing or not
     * an integer, or the action has no effect.
     */
    fun make(
        action: AnimAction,
        makeInfo: AnimActionMakeInfo,
        resultListener: OffscreenVideoMaker.FinishListener
    ): DressAnimMakeResult {
        val effectInfo = action.effectInfo
        // 解码
        val oriBitmap = makeInfo.oriImgPath.decodeBitmap() ?: throw Exception("decode failed")
        val bitmapWidth = oriBitmap.width
        val bitmapHeight = oriBitmap.height
        val videoSize = action.videoParams
        var videoWidth: Int
        var videoHeight: Int
        // Actions with a positive fixed size use it as is; otherwise the size is derived from the
        // source image.
        if (videoSize.width > 0 && videoSize.height > 0) {
            videoWidth = videoSize.width
            videoHeight = videoSize.height
        } else {
            val bound = 720
            var width: Int
            var height: Int
            val aspectRatio: AspectRatio2
            // Landscape or square: a width above 720 becomes a 720x720 frame; otherwise the image
            // size is kept, for example 640x480 stays 640x480.
            if (bitmapWidth >= bitmapHeight) {//横屏
                if (bitmapWidth > bound) {//横屏大图
                    width = bound
                    height = bound
                } else {
                    width = bitmapWidth
                    height = bitmapHeight
                }
                aspectRatio = AspectRatio2.RATIO_1_1
            } else {//竖屏
                // Portrait: a width above 720 becomes 720x960. A narrower image keeps its width
                // with a 3:4 height, so 601 wide gives 801 high.
                if (bitmapWidth > bound) {
                    width = 720
                    height = 960
                } else {//小图，按原图宽和大小进行等比缩放
                    width = bitmapWidth
                    height = (bitmapWidth * 4f / 3f).toInt()
                }
                aspectRatio = AspectRatio2.RATIO_3_4
            }
            // 宽高补齐为2的倍数
            width += width % 2
            // Example: 601x801 becomes 602x802, and sizes that are already even stay unchanged.
            height += height % 2
            val videoWidthAndHeight = Size(width, height)
            videoWidth = videoWidthAndHeight.width
            videoHeight = videoWidthAndHeight.height
        }
        //计算缩放系数
        val scaleFactor = min(
            videoWidth / bitmapWidth.toFloat(),
            videoHeight / bitmapHeight.toFloat()
        )
        // Fit-inside scale. For a 1000x2000 image in 1080x1080, min(1.08, 0.54) = 0.54 gives
        // 540x1080, so the highlight sits at x = 270, y = 0.
        val realWidth: Float = scaleFactor * bitmapWidth
        val realHeight: Float = scaleFactor * bitmapHeight

        // Looks the entry up again by its own id. The ids are distinct, so this yields action
        // itself.
        val actionInfo = AnimAction.findById(action.id)!!
        // Two seconds past the tail position; for ACTION_FOCUS that is 8300 + 2000 = 10300 ms.
        val outputDurationMs: Long = actionInfo.effectInfo.tailPos + 2000
        // 生成视频高亮片段对象
        val highlightMoment = VideoHighlightMoment(
            actionId = action.id,
            start = effectInfo.highlightStartPos / 1000f,
            end = effectInfo.highlightEndPos / 1000f,
            x = (videoWidth - realWidth) / 2,
            y = (videoHeight - realHeight) / 2,
            w = realWidth,
            h = realHeight
        )
        // A missing value throws on !! and a non-numeric one on toInt; only 1 selects AVC.
        val typeStr = AppConfig.getValue(RemoteConfigKey.ENCODE_TYPE)!!
        val isAvc: Boolean = typeStr.toInt() == 1
        val makerSession = OffscreenVideoMaker(isAvc)
        val sourceBitmap = makeInfo.resImgPath.decodeBitmap() ?: throw Exception("decode failed")
        val maskBitmap = makeInfo.oriMaskPath.decodeBitmap() ?: throw Exception("decode failed")
        val maskBitmap2 = makeInfo.resultMaskPath.decodeBitmap() ?: throw Exception("decode failed")

        val tailPath = effectInfo.tailPath
        // The fade is started with the full output duration, so the track knows where the video
        // ends.
        val tailVideo = TailVideoTrack(tailPath).apply {
            width = videoWidth
            height = videoHeight
            startFade(outputDurationMs)
        }

        //加水印
        val watermark: BitmapOverlayFilter? = if (makeInfo.watermarkRes != null) {
            // Decode errors are swallowed, so a bad resource only drops the watermark, as does a
            // null result from calculateWatermarkInfo.
            val bmp = runCatching {
                BitmapFactory.decodeResource(AppStorage.application.resources, makeInfo.watermarkRes)
            }.getOrNull()
            if (bmp != null) {
                val watermarkInfo = WatermarkConfig.calculateWatermarkInfo(
                    videoWidth,
                    videoHeight,
                    bmp
                )
                if (watermarkInfo != null) {
                    BitmapOverlayFilter().apply {
                        setBitmap(watermarkInfo.bitmap)
                        this.offsetX2 = watermarkInfo.left
                        this.offsetY2 = watermarkInfo.bottom
                    }
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            null
        }

        if (makeInfo.audioInfo != null) {
            val audioTruncate = makeInfo.audioInfo
            makerSession.audioFile = File(audioTruncate.path)
        }

        val effect = try {
            action.getEffect(
                EffectMakeParams(
                    oriBitmap,
                    sourceBitmap,
                    maskBitmap,
                    maskBitmap2,
                    tailVideo,
                    watermark
                )
            )
        } catch (e: Exception) {
            // The action's message is toasted, then a plain Exception without that message reaches
            // the caller.
            if (e is UnsupportedOperationException) {
                Toaster.show(e.message, Toaster.LENGTH_SHORT)
                throw Exception()
            } else {
                throw e
            }
        }

        // Every session property is assigned before start() below begins rendering.
        makerSession.filter = effect
        makerSession.outputFile = File(makeInfo.outputPath)
        // Preview file beside the output, sized by previewDurationMs of 2000 ms set below.
        makerSession.previewOutputFile = File(makeInfo.outputPath + ".preview")

        val effectsFps = AppConfig.getValue(RemoteConfigKey.EFFECTS_SAVE_FPS)!!
        makerSession.frameRate = effectsFps.toInt()

        val encodeRateKbps = AppConfig.getValue(RemoteConfigKey.EFFECTS_SAVE_BITRATE)!!
        makerSession.bitRate = encodeRateKbps.toInt()

        val effectsIFrameInterval =
            AppConfig.getValue(RemoteConfigKey.EFFECTS_SAVE_I_FRAME_INTERVAL)!!
        makerSession.iFrameInterval = effectsIFrameInterval.toInt()
        // 尺寸调整
        makerSession.width = videoWidth
        makerSession.height = videoHeight
        makerSession.durationMs = outputDurationMs
        makerSession.previewDurationMs = 2000
        makerSession.finishListener = resultListener
        // 开始执行动画逻辑
        makerSession.start()
        // The canceller wraps this already started session so the caller can stop the render.
        return DressAnimMakeResult(
            DressSessionCanceller(makerSession),
            highlightMoment
        )
    }

}
