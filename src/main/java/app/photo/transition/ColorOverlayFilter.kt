/*
 * Fills the whole target with one flat colour whose opacity follows enterAlpha, using a shader
 * that takes no texture input. The colour defaults to white, and callers change its three
 * components in place. release frees only the program.
 */
package app.photo.transition

import app.render.RenderCommand
import com.talvetra.camerax.media.pipeline.RectVertices

open class ColorOverlayFilter : AnimItem() {

    val color = floatArrayOf(1f, 1f, 1f)

    var program = RenderCommand(
            """
                attribute vec4 position;
                void main() {
                   gl_Position = position;
                }""", """
            precision mediump float;
            uniform float alpha;
            uniform vec3 color;
            void main(){
               gl_FragColor = vec4(color, alpha);
            }""", RectVertices()
    )

    override fun onDraw() {
        program.setUniformFloat("alpha", enterAlpha)
        program.setUniformFloats("color", color)
        program.draw()
    }

    override fun release() {
        program.release()
    }
}
