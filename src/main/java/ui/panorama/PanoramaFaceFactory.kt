/*
 * Builds a render command that shows one of two label bitmaps, "正面" or "背面", on a rectangle, and
 * stores the label size on the renderer as a side effect. The fragment shader computes
 * mix(backColor, faceColor, faceSide): a faceSide of 1 gives texture 0 ("正面"), a faceSide of 0
 * gives texture 1 ("背面"), and any other value blends or extrapolates between them.
 */
package ui.panorama

import app.gl.Texture
import app.render.RenderCommand
import com.talvetra.camerax.media.pipeline.RectVertices
import com.zenmerex.moxie.widget.video.Horizon360ScrollVideoView

class PanoramaFaceFactory constructor(
        private val renderer: Horizon360ScrollVideoView.VideoRenderer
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
                fragShader = """precision mediump float;
                uniform sampler2D inputImageTexture0;
                uniform sampler2D inputImageTexture1;
                uniform int faceSide;
                varying vec2 textureCoordinate;
                void main(){
                   vec4 faceColor = texture2D(inputImageTexture0, textureCoordinate);
                   vec4 backColor = texture2D(inputImageTexture1, textureCoordinate);
                   gl_FragColor = mix(backColor, faceColor, float(faceSide));
                }""",
                renderVertices = RectVertices(true)
        )
        val bitmap = renderer.createLabelBitmap("正面")
        // labelWidth and labelHeight are taken only from the "正面" bitmap, and they are set before
        // any texture is created.
        renderer.labelWidth = bitmap.width
        renderer.labelHeight = bitmap.height
        command.setTexture(0, Texture.fromBitmap(bitmap))
        command.setTexture(1, Texture.fromBitmap(renderer.createLabelBitmap("背面")))
        return command
    }
}
