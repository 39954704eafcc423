/*
 * Catalogs the supported animation actions, each with a numeric code, a string id, an output size
 * and its timing in EffectInfo. DressAnimMaker takes an entry and reads videoParams and effectInfo
 * to size and time the render. It then calls getEffect with the decoded bitmaps, tail track and
 * watermark to get the AnimationFilter that draws the frames. Entries that override getEffect
 * build a BlinkEffect, PhotoRevealEffect or VideoTimeline over clips from the effect directory.
 * Any other entry falls through to the base method, which throws.
 */
package anim.action.make

import android.graphics.RectF
import app.photo.transition.AnimationFilter
import app.photo.transition.BlinkEffect
import app.photo.transition.PhotoRevealEffect
import app.photo.transition.VideoTimeline
import app.util.CommonUtils
import com.tellavo.zao.recorder.AppIoConfigs

/**
 * code is not unique, since the three XMAS entries all use 6, so lookups go by id through
 * findById. A videoParams with a non-positive width or height makes DressAnimMaker derive the
 * output size from the source image.
 */
enum class AnimAction constructor(
    val code: Int,
    val id: String,
    val videoParams: VideoSize,
    val effectInfo: EffectInfo
) {
    /**
     * Has no getEffect override, so making it reaches the base method and fails with
     * UnsupportedOperationException.
     */
    ACTION_DIAMOND(2, "fangkuai", VideoSize(), EffectInfo()),
    /**
     * Positions are in milliseconds. DressAnimMaker divides by 1000 for a highlight from 1.0 s to
     * 5.0 s and adds 2000 to tailPos, so the output lasts 9500 ms.
     */
    ACTION_BLINK(
        3, "shanxian", VideoSize(),
        EffectInfo(highlightStartPos = 1000, highlightEndPos = 5000, tailPos = 7500)
    ) {
        override fun getEffect(params: EffectMakeParams): AnimationFilter {
            return BlinkEffect().apply {
                sourceBitmap = params.origin
                resultBitmap = params.result
                val startEndPath =
                    AppIoConfigs.getVideoEffectDir().absolutePath + "/particles-f2.mp4"
                videoPath = startEndPath
                rightItem = params.tailVideo
                leftItem = params.watermark
            }
        }
    },
    ACTION_FOCUS(
        4, "dingjiao", VideoSize(),
        EffectInfo(highlightStartPos = 1500, highlightEndPos = 5800, tailPos = 8300)
    ) {
        override fun getEffect(params: EffectMakeParams): AnimationFilter {
            return PhotoRevealEffect().apply {
                sourceBitmap = params.origin
                resultBitmap = params.result
                // Of the shown entries, only this one uses the original image's mask; the XMAS
                // entries pass the result mask instead.
                maskBitmap = params.originMask
                val middlePath = AppIoConfigs.getVideoEffectDir().absolutePath + "/focusing.mp4"
                focusVideoPath = middlePath
                val startEndPath =
                    AppIoConfigs.getVideoEffectDir().absolutePath + "/particles-a.mp4"
                particleVideoPath = startEndPath
                rightItem = params.tailVideo
                leftItem = params.watermark
            }
        }
    },
    /**
     * Fixed 1080x1080 output. The highlight starts at 0 and ends where the tail begins, so the
     * output lasts 6630 + 2000 = 8630 ms.
     */
    ACTION_XMAS1(
        6, "shengdan1", VideoSize(1080, 1080),
        EffectInfo(
            highlightStartPos = 0,
            highlightEndPos = 6630,
            tailPos = 6630,
            tailPath = CommonUtils.getVideoEffectPath("/xmas_tail.mp4")
        )
    ) {
        override fun getEffect(params: EffectMakeParams): AnimationFilter {
            // Rectangle handed to VideoTimeline as offsetXY. Its top edge differs per entry: 0.15
            // here and in ACTION_XMAS3, 0.2 in ACTION_XMAS2.
            val offsetXY = RectF(0f, 0.15f, 1f, 1f)
            return VideoTimeline(
                offsetXY = offsetXY
            ).apply {
                frameBitmap = params.result
                bodyBitmap = params.resultMask
                videoPath = CommonUtils.getVideoEffectPath("/xmas_bg_1.mp4")
                // Only this entry sets audioPath on its timeline.
                audioPath = CommonUtils.getVideoEffectPath("/xmas_fg_1.mp4")
                rightItem = params.tailVideo
                leftItem = params.watermark
            }
        }
    },
    ACTION_XMAS2(
        6, "shengdan2", VideoSize(720, 960),
        EffectInfo(
            highlightStartPos = 0,
            highlightEndPos = 7070,
            tailPos = 7070,
            tailPath = CommonUtils.getVideoEffectPath("/xmas_tail.mp4")
        )
    ) {
        override fun getEffect(params: EffectMakeParams): AnimationFilter {
            val offsetXY = RectF(0f, 0.2f, 1f, 1f)
            return VideoTimeline(
                offsetXY = offsetXY
            ).apply {
                frameBitmap = params.result
                bodyBitmap = params.resultMask
                videoPath = CommonUtils.getVideoEffectPath("/xmas_bg_2.mp4")
                rightItem = params.tailVideo
                leftItem = params.watermark
            }
        }
    },
    ACTION_XMAS3(
        6, "shengdan3", VideoSize(1080, 1080),
        EffectInfo(highlightStartPos = 0,
            highlightEndPos = 7070,
            tailPos = 7070,
            tailPath = CommonUtils.getVideoEffectPath("/xmas_tail.mp4"))
    ) {
        override fun getEffect(params: EffectMakeParams): AnimationFilter {
            val offsetXY = RectF(0f, 0.15f, 1f, 1f)
            // Only this entry passes the leading positional argument 0.1f; the other two XMAS
            // entries omit it.
            return VideoTimeline(
                0.1f,
                offsetXY = offsetXY
            ).apply {
                frameBitmap = params.result
                bodyBitmap = params.resultMask
                videoPath = CommonUtils.getVideoEffectPath("/xmas_bg_3.mp4")
                rightItem = params.tailVideo
                leftItem = params.watermark
            }
        }
    };

    /**
     * Base behavior for entries without an override. DressAnimMaker catches this exception, shows
     * its message as a short toast and rethrows a plain Exception.
     */
    open fun getEffect(params: EffectMakeParams): AnimationFilter {
        throw UnsupportedOperationException("敬请期待")
    }

    companion object {
        /**
         * Linear scan over values(). A null or empty id returns null before scanning, and an
         * unknown id also returns null. The ids are distinct, so each id matches at most one
         * entry.
         */
        fun findById(id: String?): AnimAction? {
            if (id.isNullOrEmpty()) return null
            for (v in values()) {
                if (v.id == id) {
                    return v
                }
            }
            return null
        }
    }

}
