/*
 * Assembles a timed photo reveal that carries a source image into a result image over several
 * seconds. setupTransitions builds filters and video items and links them with addTextureReceiver,
 * so one item's output feeds the next. It then registers them with addAnimItem. The source bitmap
 * feeds a zoom blur, scale and shake chain, and also an OriginSequencer that switches to the
 * result image after 3350 ms. The mask bitmap feeds a flash item, and the result bitmap feeds a
 * slow scale-up. The bitmaps and both video paths must be assigned before setupTransitions runs.
 */
package app.photo.transition

import android.graphics.Bitmap

class PhotoRevealEffect: AnimationFilter() {

    /**
     * Required before setupTransitions: it is read with !!, and its size sets the view size of the
     * cache and scale items.
     */
    var sourceBitmap: Bitmap? = null
    /**
     * Also required; its size sets the view size of resultImageOutItem.
     */
    var resultBitmap: Bitmap? = null
    /**
     * Handed to maskImageItem without a null check.
     */
    var maskBitmap: Bitmap? = null
    /**
     * This and focusVideoPath are read with !! when the video items are built.
     */
    var particleVideoPath: String? = null
    var focusVideoPath: String? = null

    /**
     * An OriginSequencer: it takes the origin image until the first update after 3350 ms, then the
     * result image, and drops its cached texture on the update after that.
     */
    private lateinit var cachedBgBlurItem: BlurCacheFilter
    /**
     * OriginSequencer reaches this and resultImageAnimItem through its owner to move itself
     * between them.
     */
    internal lateinit var originImageAnimItem: MaskedBitmapFilter
    private lateinit var originImageScaleAnimItem: BaseFilter
    private lateinit var originImageShakeAnimItem: DirectionalBlurFilter
    private lateinit var originImageZoomBlurAnimItem: ZoomBlurFilter
    private lateinit var maskImageItem: MaskedBitmapFilter
    private lateinit var flashImageItem: UnpremultiplyFilter
    internal lateinit var resultImageAnimItem: MaskedBitmapFilter
    private lateinit var maskTextureItem: BaseFilter

    private lateinit var transitionAnimItem: TransitionFilter
    private lateinit var particleVideoItem: AnimItem
    private lateinit var focusVideoAnimItem: VideoAnimItem

    private lateinit var resultImageOutItem: BaseFilter
    private lateinit var flashBlackAnimItem: ColorOverlayFilter

    /**
     * Every item copies width and height here, so those, the bitmaps and the video paths must
     * already be set.
     */
    override fun setupTransitions() {
        super.setupTransitions()
        this.cachedBgBlurItem = OriginSequencer(this).apply {
            width = this@PhotoRevealEffect.width
            height = this@PhotoRevealEffect.height
            viewWidth = sourceBitmap!!.width
            viewHeight = sourceBitmap!!.height
        }

        this.originImageZoomBlurAnimItem = ZoomBlurFilter().apply {
            endTime = 3800
            width = this@PhotoRevealEffect.width
            height = this@PhotoRevealEffect.height
            // The exit value falls from 1 to 0 over 0–1650 ms on an eased curve and has no
            // keyframe until 3150 ms. It then rises linearly from 0 to 0.4 by 3880 ms.
            addExitKeyframe(FloatAnimation(1.0f, 0.0f, 0L, 1650L, 0.0f, 0.42f, 0.65f, 1.0f))
            addExitKeyframe(FloatAnimation(0.0f, 0.4f, 3150L, 3880L, LinearInterpolator2()))
        }

        // Root of the source chain: draws sourceBitmap until 3800 ms and feeds the zoom blur and
        // the cache item.
        this.originImageAnimItem = MaskedBitmapFilter(0).apply {
            endTime = 3800
            width = this@PhotoRevealEffect.width
            height = this@PhotoRevealEffect.height
            setBitmap(sourceBitmap)
        }

        originImageScaleAnimItem = BaseFilter(1).apply {
            viewWidth = sourceBitmap!!.width
            viewHeight = sourceBitmap!!.height
            width = this@PhotoRevealEffect.width
            height = this@PhotoRevealEffect.height
            endTime = 3800
            // Starts magnified at 1.7 and settles to 1.0 by 1650 ms. It pulses to 1.09 at 2150 ms,
            // is back to 1.0 by 3150 ms, then shrinks to 0.8 by 3950 ms.
            addScaleKeyframe(FloatAnimation(1.7f, 1.0f, 0L, 1650L, 0.1f, 0.98f, 0.21f, 1.0f))
            addScaleKeyframe(FloatAnimation(1.0f, 1.09f, 1650L, 2150, CubicEaseInOutInterpolator()))
            addScaleKeyframe(FloatAnimation(1.09f, 1.0f, 2150L, 3150L, 0.17f, 0.0f, 0.71f, 0.83f))
            addScaleKeyframe(FloatAnimation(1.0f, 0.8f, 3150L, 3950L, EaseInterpolator()))
        }

        // ShakeAnim jitters only while the timestamp is under 3150 ms, which is when the shrink
        // begins.
        originImageShakeAnimItem = ShakeAnim().apply {
            width = this@PhotoRevealEffect.width
            height = this@PhotoRevealEffect.height
        }

        // Root of the mask chain: maskBitmap feeds maskTextureItem, which feeds flashImageItem.
        this.maskImageItem = MaskedBitmapFilter(1).apply {
            width = this@PhotoRevealEffect.width
            height = this@PhotoRevealEffect.height
            setBitmap(maskBitmap)
        }

        this.maskTextureItem = BaseFilter(0).apply {
            width = this@PhotoRevealEffect.width
            height = this@PhotoRevealEffect.height
            viewWidth = this@PhotoRevealEffect.width
            viewHeight = this@PhotoRevealEffect.height
        }

        // Flash over the reveal: its enter value falls from 1 to 0 between 3400 and 3880 ms.
        this.flashImageItem = UnpremultiplyFilter(0).apply {
            width = this@PhotoRevealEffect.width
            height = this@PhotoRevealEffect.height
            viewWidth = this@PhotoRevealEffect.width
            viewHeight = this@PhotoRevealEffect.height
            startTime = 3400
            endTime = 3880
            // startTime and endTime are read at this call, so they must be assigned above it, or
            // the keyframe captures the earlier values.
            addEnterKeyframe(
                FloatAnimation(1.0f, 0.0f, startTime, endTime, QuadraticEaseInOutInterpolator())
            )
        }

        // The origin output goes to two receivers: the zoom blur, which heads the scale and shake
        // chain, and the cache item.
        this.originImageAnimItem.addTextureReceiver(this.originImageZoomBlurAnimItem)
        this.originImageAnimItem.addTextureReceiver(this.cachedBgBlurItem)
        this.maskImageItem.addTextureReceiver(this.maskTextureItem)
        this.maskTextureItem.addTextureReceiver(this.flashImageItem)
        this.originImageZoomBlurAnimItem.addTextureReceiver(this.originImageScaleAnimItem)
        this.originImageScaleAnimItem.addTextureReceiver(this.originImageShakeAnimItem)

        // Starts at 3300 ms, so it is already running when OriginSequencer attaches to it after
        // 3350 ms.
        this.resultImageAnimItem = MaskedBitmapFilter(0).apply {
            setBitmap(resultBitmap)
            width = this@PhotoRevealEffect.width
            height = this@PhotoRevealEffect.height
            startTime = 3300
        }

        resultImageOutItem = BaseFilter(1).apply {
            startTime=3400
            width=this@PhotoRevealEffect.width
            height=this@PhotoRevealEffect.height
            viewWidth = resultBitmap!!.width
            viewHeight = resultBitmap!!.height
            // Scale settles from 1.1 to 1.0 over 3150–3880 ms, then grows linearly to 1.25 over
            // the 4.5 s from 4350 to 8850 ms; at 6600 ms it reads 1.125.
            addScaleKeyframe(FloatAnimation(1.1f, 1.0f, 3150L, 3880L, QuinticEaseInOutInterpolator()))
            addScaleKeyframe(FloatAnimation(1.0f, 1.25f, 4350L, 8850L, LinearInterpolator2()))
        }
        resultImageOutItem.startTime = 3400
        this.resultImageAnimItem.addTextureReceiver(this.resultImageOutItem)

        // Zoom-style cross-fade: as progress p runs from 0 to 1, the center slides from x 0.25 to
        // 0.75 and the dissolve follows an exponential ease. Strength equals 0.2·(1−cos 2πp), so
        // it peaks at 0.4 at p 0.5 and is 0 at both ends. Each pixel averages 41 samples along the
        // line toward the center, weighted by 4·percent·(1−percent) and shifted by a per-pixel
        // random offset.
        this.transitionAnimItem = TransitionFilter(
            """
//            uniform float strength; // = 0.4
            const float PI = 3.141592653589793;

            float Linear_ease(in float begin, in float change, in float duration, in float time) {
                return change * time / duration + begin;
            }
            
            float Exponential_easeInOut(in float begin, in float change, in float duration, in float time) {
                if (time == 0.0)
                    return begin;
                else if (time == duration)
                    return begin + change;
                time = time / (duration / 2.0);
                if (time < 1.0)
                    return change / 2.0 * pow(2.0, 10.0 * (time - 1.0)) + begin;
                return change / 2.0 * (-pow(2.0, -10.0 * (time - 1.0)) + 2.0) + begin;
            }
            
            float Sinusoidal_easeInOut(in float begin, in float change, in float duration, in float time) {
                return -change / 2.0 * (cos(PI * time / duration) - 1.0) + begin;
            }
            
            float rand (vec2 co) {
              return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);
            }
            
            vec3 crossFade(in vec2 uv, in float dissolve) {
                return mix(getFromColor(uv).rgb, getToColor(uv).rgb, dissolve);
            }
            
            vec4 transition(vec2 uv) {
                vec2 texCoord = uv.xy / vec2(1.0).xy;
            
                // Linear interpolate center across center half of the image
                vec2 center = vec2(Linear_ease(0.25, 0.5, 1.0, progress), 0.5);
                float dissolve = Exponential_easeInOut(0.0, 1.0, 1.0, progress);
            
                // Mirrored sinusoidal loop. 0->strength then strength->0
                float strength = Sinusoidal_easeInOut(0.0, 0.4, 0.5, progress);
            
                vec3 color = vec3(0.0);
                float total = 0.0;
                vec2 toCenter = center - texCoord;
            
                /* randomize the lookup values to hide the fixed number of samples */
                float offset = rand(uv);
            
                for (float t = 0.0; t <= 40.0; t++) {
                    float percent = (t + offset) / 40.0;
                    float weight = 4.0 * (percent - percent * percent);
                    color += crossFade(texCoord + toCenter * percent * strength, dissolve) * weight;
                    total += weight;
                }
                return vec4(color / total, 1.0);
            }
        """, false, 0
        ).apply {
            width = this@PhotoRevealEffect.width
            height = this@PhotoRevealEffect.height
            viewWidth = this@PhotoRevealEffect.width
            viewHeight = this@PhotoRevealEffect.height
            // The exit value rises linearly from 0 to 1 between 3000 and 3800 ms.
            addExitKeyframe(FloatAnimation(0.0f, 1.0f, 3000, 3800, LinearInterpolator2()))
        }

        // The particle video starts at 3650 ms, while the flash is fading; no end time is set
        // here.
        this.particleVideoItem = VideoAnimItem(
            true,
            particleVideoPath!!
        ).apply {
            width = this@PhotoRevealEffect.width
            height = this@PhotoRevealEffect.height
            startTime = 3650
        }

        // The focus video covers 1650–3400 ms, from the origin's first settle to the flash start.
        this.focusVideoAnimItem = VideoAnimItem(
            true,
            focusVideoPath!!
        ).apply {
            width = this@PhotoRevealEffect.width
            height = this@PhotoRevealEffect.height
            startTime = 1650
            endTime = 3400
        }

        // Black overlay whose enter value falls linearly from 1 to 0 over 1650–2130 ms, starting
        // together with the focus video; at 1890 ms it is 0.5.
        flashBlackAnimItem = ColorOverlayFilter().apply {
            color[0] = 0.0f
            color[1] = 0.0f
            color[2] = 0.0f
            startTime = 1650L
            endTime = 2130L
            addEnterKeyframe(FloatAnimation(1.0f, 0.0f, startTime, endTime, LinearInterpolator2()))
            width=this@PhotoRevealEffect.width
            height=this@PhotoRevealEffect.height
        }

        addAnimItem(originImageAnimItem)
        addAnimItem(resultImageAnimItem)
        addAnimItem(cachedBgBlurItem)
        addAnimItem(originImageZoomBlurAnimItem)
        addAnimItem(this.originImageScaleAnimItem)
        addAnimItem(this.originImageShakeAnimItem)
        addAnimItem(this.resultImageOutItem)
        addAnimItem(this.focusVideoAnimItem)
        addAnimItem(this.particleVideoItem)
        addAnimItem(this.flashBlackAnimItem)
        addAnimItem(maskTextureItem)
        addAnimItem(maskImageItem)
        addAnimItem(this.flashImageItem)
    }

    companion object
}
