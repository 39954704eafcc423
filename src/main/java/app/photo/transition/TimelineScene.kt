/*
 * Runs a timed scene whose updateItems rebuilds the item graph once per phase. The phases are: a
 * blur phase before 1500, a hold phase before 2400, a particle phase until startTime + 3000 +
 * holdDuration - 500, and an end phase that cross-fades the particle video into the second video.
 * Each phase clears the previous items and is guarded by a flag, so its setup runs once. On every
 * call, all current items are then drawn into the scene's framebuffer. The lazy items read width,
 * height and the bitmaps on first access, so these must be set beforehand.
 */
package app.photo.transition

import android.graphics.Bitmap

// 转场种特效
class TimelineScene : AnimationFilter() {
    /**
     * Being lazy, this item captures frameBitmapA as it is at first access; reassigning the field
     * later has no effect on it.
     */
    private val imageItem by lazy {
        MaskedBitmapFilter(1).applyLayout(width, height).apply {
            setBitmap(frameBitmapA)
        }
    }
    private val originImageItem by lazy {
        MaskedBitmapFilter(1).applyLayout(width, height).apply {
            setBitmap(sourceBitmap)
        }
    }
    private val blurItem by lazy {
        BlurCacheFilter(0, true).applyLayout(width, height)
    }
    private val particleItem by lazy {
        BlurCacheFilter(0, true).applyLayout(width, height)
    }
    private val textureItemA by lazy {
        DualBitmapFilter(0).applyLayout(width, height).apply {
            setBitmap(frameBitmapA)
            maskBitmap = frameBitmapB
        }
    }
    /**
     * Only a mask is set here; no main bitmap is assigned.
     */
    private val textureItemB by lazy {
        DualBitmapFilter(0).applyLayout(width, height).apply {
            maskBitmap = frameBitmapC
        }
    }
    private val videoItem by lazy {
        // This throws on first access if firstVideoPath is null, and every phase adds this item.
        VideoAnimItem(false, firstVideoPath!!)
    }
    private val transitionItem by lazy {
        TransitionFilter(
            """
            vec4 transition(vec2 uv) {
                vec4 prev = getFromColor(uv);
                vec4 next = getToColor(uv);
                return mix(prev, next, progress);
            }
        """, false, 0
        ).applyLayout(width, height)
    }
    /**
     * Created only in the particle phase, and only when videoPath is set; the end phase needs it
     * to be non-null.
     */
    private var particleVideoItem: VideoAnimItem? = null
    private var secondVideoItem: VideoAnimItem? = null
    private val glitchItem by lazy {
        DirectionalShakeFilter().apply { flipped = true }.applyLayout(width, height)
    }
    private val overlayItem by lazy {
        TransitionFilter(
            """
            vec4 transition(vec2 uv) {
                vec4 prev = getFromColor(uv);
                vec4 next = getToColor(uv);
                return mix(prev, next, progress);
            }
        """, false, 0
        ).applyLayout(width, height)
    }

    /**
     * These flags are never reset, so each phase's setup runs at most once per scene instance, and
     * phases never repeat.
     */
    private var blurStarted = false
    private var holdStarted = false
    private var glitchStarted = false
    private var endStarted = false

    /**
     * Together with holdDuration, this places the phase boundaries. For example, with startTime 0
     * and holdDuration 1000, the particle phase lasts until 3500 and the end-phase fade runs from
     * 3500 to 4000.
     */
    var startTime: Long = 0
    var holdDuration: Long = 0

    override fun updateItems() {
        when {
            // If the first frame already arrives at or after 1500, this setup never runs and the
            // hold phase builds its own graph.
            timeStamp < 1500 -> {
                if (!blurStarted) {
                    blurStarted = true
                    // These filters are local to this call, so they live only in the item list and
                    // are dropped when the hold phase calls clearItems.
                    val blurFilter = BlurCacheFilter(0, true).applyLayout(width, height, width, height).apply {
                        setBlurRadius(12.3f)
                    }
                    val outputFilter = BaseFilter(1).applyLayout(width, height, sourceBitmap!!.width, sourceBitmap!!.height)
                    // The blend receives both the original image and its 12.3-radius blur, and
                    // writes to an output sized to the source bitmap.
                    val blendFilter = BlurBlendFilter().applyLayout(width, height, width, height)
                    originImageItem.addTextureReceiver(blurFilter)
                    originImageItem.addTextureReceiver(blurItem)
                    originImageItem.addTextureReceiver(blendFilter)
                    blurFilter.addTextureReceiver(blendFilter)
                    blendFilter.addTextureReceiver(outputFilter)
                    glitchItem.flipped = true
                    glitchItem.addTextureReceiver(particleItem)

                    addAnimItem(originImageItem)
                    addAnimItem(blurFilter)
                    addAnimItem(blendFilter)
                    addAnimItem(blurItem)
                    addAnimItem(outputFilter)
                    addAnimItem(glitchItem)
                    addAnimItem(particleItem)
                    addAnimItem(videoItem)
                }
            }

            timeStamp < 2400 -> {
                if (!holdStarted) {
                    holdStarted = true
                    // Removes the blur-phase items before the hold-phase graph is registered.
                    clearItems()
                    originImageItem.addTextureReceiver(blurItem)
                    // In the hold phase, both frame textures feed one plain mix transition.
                    textureItemA.addTextureReceiver(transitionItem)
                    textureItemB.addTextureReceiver(transitionItem)
                    glitchItem.flipped = true
                    glitchItem.addTextureReceiver(particleItem)

                    addAnimItem(originImageItem)
                    addAnimItem(blurItem)
                    addAnimItem(imageItem)
                    addAnimItem(textureItemA)
                    addAnimItem(textureItemB)
                    addAnimItem(transitionItem)
                    addAnimItem(glitchItem)
                    addAnimItem(particleItem)
                    addAnimItem(videoItem)
                }
            }

            // The upper bound can fall below 2400. With startTime 0 and holdDuration 0 it is 2500,
            // leaving this phase only 100 long.
            timeStamp < startTime + 3000 + holdDuration - 500 -> {
                if (!glitchStarted) {
                    glitchStarted = true
                    clearItems()

                    // Without videoPath, the list stays empty after clearItems and
                    // particleVideoItem stays null, so the end phase also adds nothing.
                    if (videoPath != null) {
                        particleVideoItem = VideoAnimItem(isScene = true, videoPath = videoPath!!, false).applyLayout(width, height).apply {
                            scaleMode = 1
                            startTime = 3000
                            startDelay = 500
                        }
                        // Because it is flipped, the draw loop hands this filter the framebuffer's
                        // output texture. It therefore feeds the composited frame into overlayItem
                        // next to the particle video.
                        val particlesItem = BaseFilter(0).applyLayout(width, height, resultBitmap!!.width, resultBitmap!!.height).apply {
                            flipped = true
                        }
                        particlesItem.addTextureReceiver(overlayItem)
                        particleVideoItem!!.addTextureReceiver(overlayItem)

                        addAnimItem(blurItem)
                        addAnimItem(imageItem)
                        addAnimItem(textureItemB)
                        addAnimItem(particlesItem)
                        addAnimItem(particleVideoItem!!)
                        addAnimItem(overlayItem)
                        addAnimItem(videoItem)
                    }
                }
            }

            else -> {
                if (!endStarted) {
                    endStarted = true
                    clearItems()
                    // This equals the particle phase's end, so the fade below lasts 500 and
                    // finishes at startTime + 3000 + holdDuration.
                    val secondItemTime = startTime + 3000 + holdDuration - 500
                    if (secondVideoPath != null) {
                        secondVideoItem = VideoAnimItem(isScene = true, videoPath = secondVideoPath!!, false).applyLayout(width, height).apply {
                            startTime = secondItemTime
                            scaleMode = 2
                        }
                    }

                    // Both videos are required; if either is missing, the end phase draws nothing
                    // except what clearItems left, which is nothing.
                    if (particleVideoItem != null && secondVideoItem != null) {
                        // This local overlayItem shadows the lazy property and is a separate
                        // instance with its own fade keyframe.
                        val overlayItem = TransitionFilter(
                            """
            vec4 transition(vec2 uv) {
                vec4 prev = getFromColor(uv);
                vec4 next = getToColor(uv);
                return mix(prev, next, progress);
            }
        """, false, 0
                        ).applyLayout(width, height, width, height).apply {
                            addExitKeyframe(FloatAnimation(0f, 1f, secondItemTime, this@TimelineScene.startTime + 3000 + holdDuration, LinearInterpolator2()))
                        }
                        particleVideoItem!!.addTextureReceiver(overlayItem)
                        secondVideoItem!!.addTextureReceiver(overlayItem)

                        addAnimItem(blurItem)
                        addAnimItem(particleVideoItem!!)
                        addAnimItem(secondVideoItem!!)
                        addAnimItem(overlayItem)
                        addAnimItem(videoItem)
                    }
                }
            }
        }
        // Every item draws into the scene's single framebuffer, and flipped BaseFilters are given
        // its output texture on each frame.
        animItems.forEach { item ->
            glFrameBuffer?.let {
                item.frameBufferId = it.frameBuffer[0]
                if (item is BaseFilter && item.flipped) {
                    item.addAttribute(it.getTexture_out()[0])
                }
            }
            item.draw()
        }
        // The side items only receive the framebuffer id here; they are not drawn by this method.
        leftItem?.let { item ->
            glFrameBuffer?.let {
                item.frameBufferId = it.frameBuffer[0]
            }
        }
        rightItem?.let { item ->
            glFrameBuffer?.let {
                item.frameBufferId = it.frameBuffer[0]
            }
        }
    }

    /**
     * sourceBitmap is dereferenced with !! in the blur phase and resultBitmap in the particle
     * phase, so a null value throws when that phase starts.
     */
    var sourceBitmap: Bitmap? = null
    var resultBitmap: Bitmap? = null
    var frameBitmapA: Bitmap? = null
    var frameBitmapB: Bitmap? = null
    var frameBitmapC: Bitmap? = null
    var firstVideoPath: String? = null
    var videoPath: String? = null
    var secondVideoPath: String? = null

    companion object {

    }
}
