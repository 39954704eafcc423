/*
 * Builds a render command on each call that draws the panorama_fg_line drawable on a full
 * rectangle. Its pass-through vertex shader and single-sampler fragment shader are the same as the
 * background command's, so the two commands differ only in their bitmap.
 */
package ui.panorama

import android.graphics.BitmapFactory
import app.gl.Texture
import app.render.RenderCommand
import com.talvetra.camerax.media.pipeline.RectVertices
import com.zenmerex.moxie.widget.video.Horizon360ScrollVideoView
import com.zenmerex.pep.R

class PanoramaForegroundFactory constructor(private val view: Horizon360ScrollVideoView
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
        // The bitmap is decoded fresh on each invoke and placed at texture index 0, which matches
        // the inputImageTexture0 sampler.
        val bitmap = BitmapFactory.decodeResource(view.resources, R.drawable.panorama_fg_line)
        command.setTexture(0, Texture.fromBitmap(bitmap))
        return command
    }
}
