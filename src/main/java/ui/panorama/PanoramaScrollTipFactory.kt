/*
 * Builds a render command that draws the panorama_scroll_tip drawable through the same
 * pass-through shaders. Unlike the background and foreground commands, it passes true to
 * RectVertices.
 */
package ui.panorama

import android.graphics.BitmapFactory
import app.gl.Texture
import app.render.RenderCommand
import com.talvetra.camerax.media.pipeline.RectVertices
import com.zenmerex.moxie.widget.video.Horizon360ScrollVideoView
import com.zenmerex.pep.R

class PanoramaScrollTipFactory constructor(private val view: Horizon360ScrollVideoView
) : () -> RenderCommand {
    override fun invoke(): RenderCommand {
        val command = RenderCommand(
                vertexShader = """
            attribute vec4 position;
            attribute vec2 inputTextureCoordinate;
            varying vec2 textureCoordinate;
            void main() {
              textureCoordinate = inputTextureCoordinate;
               gl_Position = position;
            }""",
                fragShader = """
            precision mediump float;
            uniform sampler2D inputImageTexture0;
            varying vec2 textureCoordinate;
            void main(){
               gl_FragColor = texture2D(inputImageTexture0, textureCoordinate);
            }""",
                renderVertices = RectVertices(true)
        )
        // A new bitmap is decoded on every invoke and placed at texture index 0, the slot the
        // fragment shader samples.
        val bitmap = BitmapFactory.decodeResource(view.resources, R.drawable.panorama_scroll_tip)
        command.setTexture(0, Texture.fromBitmap(bitmap))
        return command
    }
}
