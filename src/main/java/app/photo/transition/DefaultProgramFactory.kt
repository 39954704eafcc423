/*
 * Builds the textured-quad program that bitmap overlays use as a lazy initializer. Its fragment
 * shader samples texture unit 0 and multiplies every channel, alpha included, by the alpha
 * uniform, which suits premultiplied blending. Each invoke creates a new RenderCommand, so every
 * caller owns and releases its own.
 */
package app.photo.transition

import app.render.RenderCommand
import com.talvetra.camerax.media.pipeline.RectVertices

object DefaultProgramFactory : () -> RenderCommand {
    override fun invoke(): RenderCommand {
        return RenderCommand(
                """
            attribute vec4 position;
            attribute vec2 inputTextureCoordinate;
            varying vec2 textureCoordinate;
            void main() {
              textureCoordinate = inputTextureCoordinate;
               gl_Position = position;
            }""", """precision mediump float;
            uniform sampler2D inputImageTexture0;
            uniform float alpha;
            varying vec2 textureCoordinate;
            void main(){
                vec4 color = texture2D(inputImageTexture0, textureCoordinate);
                gl_FragColor = color * vec4(alpha);
            }""", RectVertices(true)
        )
    }
}
