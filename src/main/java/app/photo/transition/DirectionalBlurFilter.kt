/*
 * Despite the name, this filter shifts the image rather than averaging samples. Each fragment
 * reads the texture at its coordinate plus direction, which is uploaded before the base onDraw
 * binds the textures and draws.
 */
package app.photo.transition

open class DirectionalBlurFilter(displayMode: Int = 0) : BaseFilter(displayMode) {
    var enabled = true
    protected val offsets = arrayOf(
        floatArrayOf(-1.0f, -1.0f),
        floatArrayOf(-1.0f, 1.0f),
        floatArrayOf(1.0f, 1.0f),
        floatArrayOf(1.0f, -1.0f),
        floatArrayOf(0.0f, 0.0f))
    protected val stepSize = 0.0025f
    protected val sampleRadius = 30f
    /**
     * The offset is in texture-coordinate units. For example, (0.01, 0) samples 1% of the width to
     * the right, so the image appears moved left.
     */
    var direction = FloatArray(2)

    override fun onDraw() {
        program.setUniformFloats("direction", direction)
        super.onDraw()
    }

    override fun getFragmentShader(): String {
        return """precision mediump float;
            uniform sampler2D inputImageTexture0;
            varying vec2 textureCoordinate;
            uniform vec2 direction;
            void main(){
               gl_FragColor = texture2D(inputImageTexture0, textureCoordinate + direction);
            }"""
    }


}
