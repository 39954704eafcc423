/*
 * Configures and starts an offscreen recorder that renders an action video, choosing one of two
 * scene setups by action id. The body-rect path uses fixed timings and takes its frame size from a
 * bundled background video. The timeline path reads the lengths of the supplied video parts and
 * the tail video, and sizes the frame from the decoded base image's aspect. Both paths then share
 * a tail track, an optional watermark overlay and encoder settings read from remote config. After
 * start, the base image's fitted rectangle and a highlight window are computed and returned with a
 * handle that cancels the session.
 */
package anim.action.make

import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import android.util.Size
import app.config.AppConfig
import app.config.RemoteConfigKey
import app.device.AppStorage
import app.photo.transition.AnimationFilter
import app.photo.transition.AspectRatio2
import app.photo.transition.BitmapOverlayFilter
import app.photo.transition.BodyRectFilter
import app.photo.transition.OffscreenVideoMaker
import app.photo.transition.TailVideoTrack
import app.photo.transition.TimelineScene
import app.fusion.ui.VideoSizeLoader
import app.upload.VideoHighlightMoment
import app.util.CommonUtils
import com.galravan.mdlog.MDLog
import com.tellavo.framework.ext.decodeBitmap
import com.tellavo.framework.ext.isValidFile
import com.tellavo.zao.recorder.beautypanel.model.WatermarkConfig
import java.io.File
import kotlin.math.min

/**
 * Throws if either base image fails to decode, and also if a remote config value read below is
 * null or not numeric, because of the !! and Integer.parseInt calls.
 */
@Throws(Exception::class)
fun makeVipActionVideo(
    actionId: String,
    makeInfo: ServerActionMakeInfo,
    videoInfo: VideoSize,
    resultListener: OffscreenVideoMaker.FinishListener
): DressAnimMakeResult {
    // Only the value 1 selects the FFmpeg-based recorder; any other number selects the default
    // encoder.
    val useFfmpegRecorder =
        Integer.parseInt(AppConfig.getValue(RemoteConfigKey.ENCODE_TYPE)!!) == 1
    val recorder = OffscreenVideoMaker(useFfmpegRecorder)

    // Both images must decode, or the call fails before the recorder is configured or started.
    val baseBitmap =
        makeInfo.oriImgPath.decodeBitmap() ?: throw Exception("decode failed")
    val baseOriMask =
        makeInfo.resImgPath.decodeBitmap() ?: throw Exception("decode failed")
    // The base dimensions drive the target size in the timeline branch and the highlight scaling
    // at the end.
    val baseWidth = baseBitmap.width
    val baseHeight = baseBitmap.height

    val main: AnimationFilter
    val tailVideo: TailVideoTrack
    val audioFile: File
    val ratio: AspectRatio2?
    var targetWidth: Int
    var targetHeight: Int
    val previewDuration: Long
    val outputDuration: Long
    val setupDuration: Long
    var actionVideoDuration = 0L

    // These two ids take a fixed-length body-rect scene; every other id builds a timeline scene.
    if (actionId == "female_5" || actionId == "male_3") {
        val params = BodyRectFilter()
        // Timings are fixed here: 3000 ms preview, 6000 ms setup and 9000 ms output; setupDuration
        // later feeds the highlight end.
        previewDuration = 3000L
        setupDuration = 6000L
        tailVideo = TailVideoTrack(CommonUtils.getVideoEffectPath("/xmas_tail.mp4"))
        params.outputPath =
            CommonUtils.getVideoEffectPath("/happy_new_year_bg.mp4")
        params.sourcePath =
            CommonUtils.getVideoEffectPath("/happy_new_year_fg.png")
        // Only the first video part is read here, so an empty videoPart array throws.
        params.previewPath = makeInfo.videoPart[0]
        params.maskPath = makeInfo.resultMaskPath
        audioFile = File(CommonUtils.getVideoEffectPath("/happy_new_year.m4a"))
        outputDuration = 9000L
        main = params
        // The frame size is taken directly from the background video named by outputPath.
        val size = VideoSizeLoader(requireNotNull(params.outputPath)).load()
        ratio = null
        targetWidth = size.width
        targetHeight = size.height
    } else {
        previewDuration = 2000L
        setupDuration = 3000L
        tailVideo = TailVideoTrack(CommonUtils.getVideoEffectPath("/tail_video.mp4"))
        val params = TimelineScene()
        params.sourceBitmap = baseBitmap
        params.resultBitmap = baseOriMask

        // These mask bitmaps may be null when decoding fails; unlike the base images, they do not
        // abort the call.
        params.frameBitmapA = makeInfo.oriMaskPath.decodeBitmap()
        params.frameBitmapB = makeInfo.resultMaskPath.decodeBitmap()
        params.frameBitmapC = makeInfo.bgSegMaskPath.decodeBitmap()

        params.firstVideoPath = CommonUtils.getVideoEffectPath("/particles-aa.mp4")
        val tailVideoPath = makeInfo.tailVideoPath
        run {
            // 片尾视频长度，动态读取（结果未使用）
            if (tailVideoPath != null && !TextUtils.isEmpty(tailVideoPath) && tailVideoPath.isValidFile()
            ) {
                // 确定视频时长
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(tailVideoPath)
                    val time =
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) // ms
                    time!!.toLong()
                } catch (e: java.lang.Exception) {
                    MDLog.printErrStackTrace("VideoEditor", e)
                } finally {
                    retriever.release()
                }
            }
        }
        params.secondVideoPath = tailVideoPath

        // 动态计算视频时长
        for ((i, videoPath) in makeInfo.videoPart.withIndex()) {
            // 最多两段视频参与高光融合
            if (i >= 2) break

            // 动态读取
            var duration = 0L
            if (!TextUtils.isEmpty(videoPath) && videoPath.isValidFile()
            ) {
                // 确定视频时长
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(videoPath)
                    val time =
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) // ms
                    // A missing duration makes the !! throw; the catch logs it, and duration stays
                    // 0.
                    duration = time!!.toLong()
                } catch (e: java.lang.Exception) {
                    MDLog.printErrStackTrace("VideoEditor", e)
                } finally {
                    // Releasing in finally frees the retriever even when setDataSource throws.
                    retriever.release()
                }
            }

            actionVideoDuration += duration
            // 仅取第一段作为动作视频
            if (i == 0) {
                val videoPath = videoPath
                run {
                    // 视频时长，动态读取
                    var duration = 0L
                    if (!TextUtils.isEmpty(videoPath) && videoPath.isValidFile()
                    ) {
                        // 确定视频时长
                        val retriever = MediaMetadataRetriever()
                        try {
                            retriever.setDataSource(videoPath)
                            val time =
                                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) // ms
                            duration = time!!.toLong()
                        } catch (e: java.lang.Exception) {
                            MDLog.printErrStackTrace("VideoEditor", e)
                        } finally {
                            retriever.release()
                        }
                    }
                    params.holdDuration = duration
                }
                params.videoPath = videoPath
            }
        }
        audioFile = File(CommonUtils.getVideoEffectPath("/vip.m4a"))

        // 片尾视频时长，参与输出总时长计算
        var tailDuration = 0L
        // A null, empty or invalid tail path leaves tailDuration at 0, and a failed read does the
        // same.
        if (!TextUtils.isEmpty(tailVideoPath) && tailVideoPath.isValidFile()) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(tailVideoPath)
                val time =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) // ms
                tailDuration = time!!.toLong()
            } catch (e: java.lang.Exception) {
                MDLog.printErrStackTrace("VideoEditor", e)
            } finally {
                retriever.release()
            }
        }
        // For example, 9000 ms of action and a 4000 ms tail give 9000 + 3000 + 4000 + 2000 = 18000
        // ms.
        outputDuration = actionVideoDuration + 3000L + tailDuration + 2000L

        // A square or landscape base gets 1:1, capped at 720×720; smaller images keep their own
        // dimensions. A portrait base gets 3:4: widths over 720 give 720×960, and otherwise height
        // = width*4/3 truncated, for example 600 → 800 and 601 → 801.
        if (baseWidth >= baseHeight) {
            ratio = AspectRatio2.RATIO_1_1
            if (baseWidth > 720) {
                targetWidth = 720
                targetHeight = 720
            } else {
                targetWidth = baseWidth
                targetHeight = baseHeight
            }
        } else {
            ratio = AspectRatio2.RATIO_3_4
            if (baseWidth > 720) {
                // 压缩分辨率
                targetWidth = 720
                targetHeight = (960)
            } else {
                // 等分辨率
                targetWidth = baseWidth
                targetHeight = (baseWidth * 4 / 3.0f).toInt()
            }
        }
        // 保证width、height为偶数
        val adjustWidth = targetWidth % 2 + targetWidth
        val adjustHeight = targetHeight % 2 + targetHeight
        val widthHeight = Size(adjustWidth, adjustHeight)
        targetWidth = widthHeight.width
        targetHeight = widthHeight.height
        main = params
    }
    // The tail track is given the final frame size and the total output duration, then attached as
    // the scene's right item.
    tailVideo.width = targetWidth
    tailVideo.height = targetHeight
    tailVideo.startFade(outputDuration)
    main.rightItem = tailVideo
    // leftItem gets an overlay only when a resource id is set, it decodes, and
    // calculateWatermarkInfo returns non-null; every other case sets it to null. runCatching turns
    // a decode exception into null.
    run {
        // 叠加图片
        val res = makeInfo.watermarkRes
        if (res != null) {
            val waterMark = runCatching {
                BitmapFactory.decodeResource(
                    AppStorage.application.resources,
                    res
                )
            }.getOrNull()
            if (waterMark != null) {
                val watermarkInfo =
                    WatermarkConfig.calculateWatermarkInfo(targetWidth, targetHeight, waterMark)
                if (watermarkInfo != null) {
                    val bitmapAnimFilter = BitmapOverlayFilter()
                    bitmapAnimFilter.setBitmap(watermarkInfo.bitmap)
                    bitmapAnimFilter.offsetX2 = watermarkInfo.left
                    bitmapAnimFilter.offsetY2 = watermarkInfo.bottom
                    main.leftItem = bitmapAnimFilter
                } else {
                    main.leftItem = null
                }
            } else {
                main.leftItem = null
            }
        } else {
            main.leftItem = null
        }
    }
    // The preview is written beside the output at outputPath + ".preview".
    recorder.filter = main

    recorder.outputFile = File(makeInfo.outputPath)
    recorder.previewOutputFile = File(makeInfo.outputPath + ".preview")
    recorder.audioFile = audioFile

    // Frame rate, bitrate and I-frame interval follow the same parse rules as the encoder type.
    val fps = Integer.parseInt(AppConfig.getValue(RemoteConfigKey.EFFECTS_SAVE_FPS)!!)
    recorder.frameRate = fps
    val bitrate = Integer.parseInt(AppConfig.getValue(RemoteConfigKey.EFFECTS_SAVE_BITRATE)!!)
    recorder.bitRate = bitrate
    val iFrameInterval = Integer.parseInt(AppConfig.getValue(RemoteConfigKey.EFFECTS_SAVE_I_FRAME_INTERVAL)!!)
    recorder.iFrameInterval = iFrameInterval

    // The recorder uses the same target size as the tail track and watermark.
    recorder.width = targetWidth
    recorder.height = targetHeight

    // 预览视频时长
    recorder.previewDurationMs = previewDuration
    // 输出视频总时长
    recorder.durationMs = outputDuration
    // The listener is assigned before start so it is in place once recording begins.
    recorder.finishListener = resultListener
    recorder.start()

    // 高光检测，调用方输入视频的宽高可能不是背景的宽高，需要换算出缩放后图片的实际起始点
    val scale =
        min(
            targetWidth.toFloat() / baseWidth.toFloat(),
            targetHeight.toFloat() / baseHeight.toFloat()
        )
    val finalWidth = baseWidth * scale
    val finalHeight = (baseHeight * scale)
    val x = (targetWidth.toFloat() - finalWidth) / 2f
    val y = (targetHeight.toFloat() - finalHeight) / 2f

    // Both bounds are in seconds. With setup 3000 and action 9000, the end is 12 + 0.5 − 0.5 − 0.5
    // = 11.5. In the body-rect branch actionVideoDuration stays 0, so the end is 6 − 0.5 = 5.5.
    val highLightStart = 2.4f
    val highLightEnd =
        (setupDuration.toFloat() + actionVideoDuration) / (1000f) + 0.5f - 0.5f - 0.5f

    MDLog.i(
        "VideoEditor",
        "make vip action video: actionVideoDuration=$actionVideoDuration highLightStart=$highLightStart highLightEnd=$highLightEnd",
        null
    )
    // The recorder is wrapped in a SessionCanceller and paired with the highlight window and the
    // fitted rectangle in output pixels.
    return DressAnimMakeResult(
        SessionCanceller(recorder),
        VideoHighlightMoment(
            actionId,
            highLightStart,
            highLightEnd,
            x, y, finalWidth, finalHeight
        )
    )
}
