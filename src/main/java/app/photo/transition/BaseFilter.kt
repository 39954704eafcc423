/*
 * Draws a textured quad with a 2D transform, a projection and a fade. Callers hand in textures
 * through addAttribute. On each draw, every texture is bound by its position in the list, the fit
 * matrices are rebuilt from the view and content sizes and the animated scale, rotation and
 * offsets, and then the program draws. The program, framebuffer and matrices are created lazily on
 * first use. The shaders come from overridable methods, so a subclass's overrides are used when
 * the program is first built.
 */
package app.photo.transition

import app.render.Geometry
import com.core.glcore.util.ScaleHelper
import com.talvetra.camerax.media.pipeline.RectVertices

open class BaseFilter(var displayMode: Int=0) : AnimItem(), TextureReceiver{
     val framebuffer by lazy (FrameBufferFactory)
     var flipped = false

     val matrix by lazy(TransformFactory)
     val projection by lazy(ProjectionFactory)

     var attributeList: MutableList<Int> = ArrayList()

     var viewWidth = 1
     var viewHeight = 1

     val program by lazy(ProgramFactory(this))

    open fun createVertices(): Geometry = RectVertices()

    override fun addAttribute(texture: Int) {
        // The order of addAttribute calls decides the index each texture is bound to in onDraw.
        attributeList.add(texture)
    }

    override fun release() {
        super.release()
        program.release()
    }

     /**
      * The vertex is treated as a 2D homogeneous point for the 3x3 matrix, and only then is the
      * 4x4 projection applied.
      */
     open fun getVertexShader(): String = """attribute vec4 position;
            attribute vec2 inputTextureCoordinate;
            varying vec2 textureCoordinate;
    
            uniform mat3 matrix;
            uniform mat4 projMatrix;
            
            void main() {
                textureCoordinate = inputTextureCoordinate;
                vec3 pos = matrix * vec3(position.x, position.y, 1.0);
                gl_Position = projMatrix * vec4(pos.x, pos.y, 0.0, 1.0);
            }"""

     open fun getFragmentShader(): String = """precision mediump float;
            uniform sampler2D inputImageTexture0;
            uniform float alpha;
            varying vec2 textureCoordinate;
            void main(){
                vec4 color = texture2D(inputImageTexture0, textureCoordinate);
                gl_FragColor = color * vec4(alpha);
            }"""

    /**
     * The list is cleared after drawing, so textures must be added again for every frame.
     */
    override fun draw() {
        super.draw()
        attributeList.clear()
    }

    override fun onDraw() {
        attributeList.forEachIndexed { index, texture ->
            program.setTextureId(index, texture)
        }

        ScaleHelper.calculateScaleFitMat(
            matrix, projection, displayMode, viewWidth,
            viewHeight, width, height, scale, rotation,
            offsetX, offsetY)

        program.setUniformMat3("matrix", matrix)
        program.setUniformMat4("projMatrix",projection)
        // The default fragment shader multiplies every channel by this value, so 0.5 halves both
        // the color and its alpha.
        program.setUniformFloat("alpha", enterAlpha)
        program.draw()
    }
}
