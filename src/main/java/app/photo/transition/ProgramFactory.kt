/*
 * Builds a filter's RenderCommand from its overridable vertex shader, fragment shader and vertex
 * geometry, so subclass overrides take effect.
 */
package app.photo.transition

import app.render.RenderCommand

class ProgramFactory(private val filter: BaseFilter) : () -> RenderCommand{
    override fun invoke(): RenderCommand = RenderCommand(filter.getVertexShader(), filter.getFragmentShader(), filter.createVertices())
}
