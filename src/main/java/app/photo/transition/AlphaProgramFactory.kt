/*
 * Supplies a new RenderCommand that fills RectVertices with flat black at a uniform alpha.
 * TailVideoTrack passes it to lazy, so only the first result is kept there.
 */
package app.photo.transition

import app.render.RenderCommand
import com.talvetra.camerax.media.pipeline.RectVertices

internal object AlphaProgramFactory : () -> RenderCommand{
    override fun invoke(): RenderCommand = RenderCommand("""
                attribute vec4 position;
                void main() {
                   gl_Position = position;
                }""",
        """
                precision mediump float;
                uniform float alpha;
                void main(){
                   gl_FragColor = vec4(0.0, 0.0, 0.0, alpha);
                }""",
        RectVertices()
    )

}
