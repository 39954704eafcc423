/*
 * Computes the frame rectangle from the resource's config and directory on each call.
 */
package app.editor.template

import android.graphics.RectF

class FrameRectProvider(
    private val resource: TemplateResource
) : () -> RectF {

    override fun invoke(): RectF = resource.resConfig.getFrameRect(resource.dirPath)
}
