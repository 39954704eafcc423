/*
 * Draws a texture after dividing its color by its alpha, then remaps each channel and replaces
 * alpha with the fade value, using source-alpha blend factors.
 */
package app.photo.transition

import android.opengl.GLES20

internal class UnpremultiplyFilter(displayMode:Int) :BaseFilter(displayMode){
    override fun onDraw() {
        // Blend factors are global GL state, so they stay set for any later draws.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        program.setUniformFloat("alpha", enterAlpha)
        super.onDraw()
    }

    /**
     * max keeps a zero alpha from dividing by zero. mix(0,1,t) returns t, so each channel becomes
     * 1.9 - c: 0.5 gives 1.4, which a normalized color buffer clamps to 1.0, and 1.0 gives 0.9.
     */
    override fun getFragmentShader(): String = """
            precision mediump float;
            uniform sampler2D inputImageTexture0;
            uniform float alpha;
            varying vec2 textureCoordinate;
            
            vec4 unpremultiply(vec4 s){
                return vec4(s.rgb/max(s.a, 0.00001), s.a);
            }
            void main(){
               vec4 color = unpremultiply(texture2D(inputImageTexture0, textureCoordinate));
               color.r = mix(0.0, 1.0, 1.0 - color.r + 0.9);
               color.g = mix(0.0, 1.0, 1.0 - color.g + 0.9);
               color.b = mix(0.0, 1.0, 1.0 - color.b + 0.9);
               color.a = alpha;
               gl_FragColor = color;
            }"""
}
