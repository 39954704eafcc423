/*
 * Builds a render command on each call that draws the panorama_bg_line drawable as a textured
 * rectangle. The vertex shader passes position and texture coordinate through unchanged, and the
 * fragment shader copies the colour sampled from inputImageTexture0.
 */
package ui.panorama

import android.graphics.BitmapFactory
import app.gl.Texture
import app.render.RenderCommand
import com.talvetra.camerax.media.pipeline.RectVertices
import com.zenmerex.moxie.widget.video.Horizon360ScrollVideoView
import com.zenmerex.pep.R

class PanoramaBackgroundFactory constructor(private val view: Horizon360ScrollVideoView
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
                renderVertices = RectVertices()
        )
        // The drawable is decoded from the view's resources on every invoke and placed at texture
        // index 0, the only sampler the fragment shader reads.
        val bitmap = BitmapFactory.decodeResource(view.resources, R.drawable.panorama_bg_line)
        command.setTexture(0, Texture.fromBitmap(bitmap))
        return command
    }
}
