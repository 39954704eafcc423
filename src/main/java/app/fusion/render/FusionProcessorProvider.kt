/*
 * Serves as a factory function that builds a fresh PreviewScaleHelper on every call.
 */
package app.fusion.render

import app.fusion.task.PreviewScaleHelper

object FusionProcessorProvider : () -> PreviewScaleHelper {

    override fun invoke(): PreviewScaleHelper {
        return PreviewScaleHelper()
    }

}
