/*
 * Builds a filter graph that turns sourceBitmap into resultBitmap. The source image feeds a blur
 * and a luminance-ordered transition toward the result image. That transition is briefly blended
 * with the plain result texture and passed on to an edge glitch, and a particle video is laid on
 * top from 2200. setupTransitions must run after sourceBitmap and videoPath are set.
 * BlurTriggerItem later reaches into originImageAnimItem and resultImageAnimItem to move the
 * blur's input.
 */
package app.photo.transition

import android.graphics.Bitmap

// 生图 转场特效
class BlinkEffect : AnimationFilter(){
    /**
     * Must be set before setupTransitions, which dereferences it with !! and throws if it is null.
     */
    var sourceBitmap: Bitmap? = null
    var resultBitmap: Bitmap? = null
    /**
     * Path of the particle video; also dereferenced with !! in setupTransitions.
     */
    var videoPath: String? = null

    private lateinit var blurItem: BlurCacheFilter
    /**
     * Internal rather than private because BlurTriggerItem detaches the blur from this item at
     * 2500.
     */
    internal lateinit var originImageAnimItem: MaskedBitmapFilter
    private lateinit var edgetGlitchAnimItem: TimeGlitchFilter
    internal lateinit var resultImageAnimItem: MaskedBitmapFilter
    private lateinit var resultTextureAnimItem: BaseFilter
    private lateinit var transitionAnimItem: TransitionFilter
    private lateinit var particleVideoItem: VideoAnimItem
    private lateinit var blendAnimItem: TransitionFilter
    private lateinit var blurBgAnimItem: BaseFilter

    override fun setupTransitions() {
        super.setupTransitions()
        // The blur gets a reference to this scene so it can rewire its own input during playback.
        blurItem = BlurTriggerItem(this).applyLayout(width, height, sourceBitmap!!.width, sourceBitmap!!.height)
        blurBgAnimItem = BaseFilter(2).applyLayout(width, height, sourceBitmap!!.width, sourceBitmap!!.height)
        originImageAnimItem = MaskedBitmapFilter(0).applyLayout(width, height).apply {
            setBitmap(this@BlinkEffect.sourceBitmap)
            completeTime = 3000
        }
        resultImageAnimItem = MaskedBitmapFilter(0).applyLayout(width, height).apply {
            setBitmap(this@BlinkEffect.resultBitmap)
        }
        resultTextureAnimItem = BaseFilter(0).applyLayout(width, height, width, height)
        // Switch pixels to the next image in order of their luminance difference
        transitionAnimItem = TransitionFilter(
            """
            vec4 transition(vec2 uv) {
                vec4 prev = getFromColor(uv);
                vec4 next = getToColor(uv);

                float diff = abs((next.r + next.g + next.b)/3.0- (prev.r + prev.g + prev.b)/3.0);
                float alpha = clamp((diff-progress)/(progress + 0.00000001), 0.0, 1.0);

                vec4 finalColor = mix(prev, next, 1.0 - alpha);
                return vec4(finalColor.rgb, 1.0);
            }
        """, false, 0
        ).applyLayout(width, height, width, height).apply {

            // The exit keyframe runs from 0 to 1 over 2500..3000, and the shader's progress
            // follows it. A pixel stays on the source while its luminance difference exceeds twice
            // progress. For example, with diff 0.5 and progress 0.25, alpha = 0.25/0.25 = 1, so
            // the pixel keeps the source colour; at progress 0.5, alpha is 0 and it shows the
            // result. The tiny epsilon keeps the division finite at progress 0.
            addExitKeyframe(FloatAnimation(0f, 1f, 2500, 3000, LinearInterpolator2()))
        }
        blendAnimItem = TransitionFilter(
            """
            vec4 transition(vec2 uv) {
                vec4 prev = getFromColor(uv);
                vec4 next = getToColor(uv);
                return mix(prev, next, progress);
            }
        """, false, 0
        ).applyLayout(width, height, width, height).apply {
            // Starting at 0 means this blend contributes nothing until its keyframes begin at
            // 2000.
            exitAlpha = 0f

            // These two keyframes form a 400-long pulse, rising to 0.33 at 2200 and falling back
            // to 0 at 2400.
            addExitKeyframe(FloatAnimation(0f, 0.33f, 2000, 2000L + 200, LinearInterpolator2()))
            addExitKeyframe(FloatAnimation(.33f, 0.0f, 2000L + 200, 2000L + 400, LinearInterpolator2()))
        }

        edgetGlitchAnimItem = EdgeGlitchItem().applyLayout(width, height, sourceBitmap!!.width, sourceBitmap!!.height)

        // Starting at 2200 matches the moment EdgeGlitchItem switches itself off.
        particleVideoItem = VideoAnimItem(isScene = true, videoPath!!).applyLayout(width, height).apply {
            startTime = 2200
        }
        originImageAnimItem.addTextureReceiver(blurItem)
        blurItem.addTextureReceiver(blurBgAnimItem)
        // The edge glitch has two inputs: the blurred image and the blended transition output.
        blurItem.addTextureReceiver(edgetGlitchAnimItem)
        originImageAnimItem.addTextureReceiver(transitionAnimItem)
        resultImageAnimItem.addTextureReceiver(transitionAnimItem)
        resultImageAnimItem.addTextureReceiver(resultTextureAnimItem)
        transitionAnimItem.addTextureReceiver(blendAnimItem)
        resultTextureAnimItem.addTextureReceiver(blendAnimItem)
        blendAnimItem.addTextureReceiver(edgetGlitchAnimItem)

        // Items are registered so that each producer comes before every item that receives its
        // texture.
        addAnimItem(originImageAnimItem)
        addAnimItem(resultImageAnimItem)
        addAnimItem(transitionAnimItem)
        addAnimItem(resultTextureAnimItem)
        addAnimItem(blendAnimItem)
        addAnimItem(blurItem)
        addAnimItem(blurBgAnimItem)
        addAnimItem(edgetGlitchAnimItem)
        addAnimItem(particleVideoItem)
    }


    companion object {

    }
}
