/*
 * Shakes the frame by sampling the input with a small offset that steps through four diagonal
 * directions and a rest position, ten steps per second, ping-ponging back through the list.
 * updateKeyframes computes the offset and onDraw pushes it as uniforms, so updateKeyframes must
 * run for a timestamp before that frame is drawn. The shader can also rotate the image about its
 * centre by runtime degrees, but with the current constants runtime evaluates to zero.
 */
package app.photo.transition

import kotlin.math.sin

class DirectionalShakeFilter : BaseFilter {

    constructor(displayMode: Int = 0) : super(displayMode)

    private var runtime = 0.0
    private val offsets = arrayOf(
            floatArrayOf(-1f, -1f),
            floatArrayOf(-1f, 1f),
            floatArrayOf(1f, 1f),
            floatArrayOf(1f, -1f),
            floatArrayOf(0f, 0f)
    )
    /**
     * This is in texture-coordinate units, so each step moves the sample by 0.001 of the frame's
     * width and height.
     */
    private val amplitude = 0.001f
    private val frequency = 10f
    private val direction = floatArrayOf(0f, 0f)

    override fun getFragmentShader(): String = """precision mediump float;
            uniform sampler2D inputImageTexture0;
            varying vec2 textureCoordinate;
            uniform int width;
            uniform int height;
            uniform float runtime;
            uniform vec2 direction;
            void main(){
                vec2 uRenderSize = vec2(float(width), float(height));
                vec2 tempUV = textureCoordinate;
                tempUV -= 0.5;
                tempUV *= uRenderSize;
                float radian = runtime * 3.141592653 / 180.0;
                float x = cos(radian) * tempUV.x - sin(radian) * tempUV.y;
                float y = sin(radian) * tempUV.x + cos(radian) * tempUV.y;
                
                tempUV = vec2(x, y)/uRenderSize + 0.5;
                gl_FragColor = texture2D(inputImageTexture0, tempUV + direction);
            }"""

    override fun updateKeyframes(timeStamp: Long) {
        // step back and forth through the offsets
        var index = ((timeStamp.toFloat() / 1000f * frequency).toInt()) % (offsets.size * 2) + 1
        // With five offsets, the raw step 0..9 becomes 1..10. Steps 6..9 fold back to 4..1, and 10
        // folds to 0, which is replaced by 5. After the decrement the order is
        // 0,1,2,3,4,3,2,1,0,4, and the cycle repeats each second.
        if (index > offsets.size) {
            index = offsets.size * 2 - index
            if (index == 0) {
                index = offsets.size
            }
        }
        index -= 1
        runtime = sin(timeStamp.toDouble() / 1000 * 0.0) * 0.0
        // The same direction array is overwritten in place, so onDraw always sends the most recent
        // keyframe.
        offsets[index].apply {
            direction[0] = this[0] * amplitude
            direction[1] = this[1] * amplitude
        }
    }

    override fun onDraw() {
        program.setUniformInt("width", width)
        program.setUniformInt("height", height)
        program.setUniformFloat("runtime", runtime.toFloat())
        program.setUniformFloats("direction", direction)
        super.onDraw()
    }
}
