/*
 * Applies a template of the given type and size to an image process, then refreshes the render.
 */
package app.fusion.ui

import app.editor.template.TemplateItem
import com.talvetra.camerax.media.filter.template.TemplateType
import com.mm.mediasdk.IImageProcess

class ImageProcessTemplateApplier(
    private val templateType: TemplateType,
    private val template: TemplateItem?,
    private val width: Int,
    private val height: Int
) : (IImageProcess) -> Unit {
    override fun invoke(process: IImageProcess) {
        // A null template passes null params, and no template assets are supplied.
        process.setTemplate(templateType, template?.templateParams, null, width, height)
        process.refreshRender()
    }
}
