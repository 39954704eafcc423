package app.photo.transition

/**
 * Lays the blurred copy of an image over the image with a screen blend, so bright parts glow
 * softly. Texture 0 is the image, texture 1 its blurred copy (the order the scene draws them in);
 * the output keeps the image's alpha.
 */
class BlurBlendFilter(displayMode: Int = 0) : BaseFilter(displayMode) {

    override fun getFragmentShader(): String = """precision mediump float;
            uniform sampler2D inputImageTexture0; // image
            uniform sampler2D inputImageTexture1; // blur
            uniform float alpha;
            varying vec2 textureCoordinate;
            void main(){
                vec4 base = texture2D(inputImageTexture0, textureCoordinate);
                vec4 blur = texture2D(inputImageTexture1, textureCoordinate);
                vec3 color = vec3(1.0) - (vec3(1.0) - base.rgb) * (vec3(1.0) - blur.rgb);
                gl_FragColor = vec4(color, base.a) * vec4(alpha);
            }"""
}
