/*
 * Image-processor step that sets the stored template type and the template's params at the stored
 * width and height, then refreshes rendering.
 */
package app.fusion.ui

import app.editor.template.TemplateItem
import com.talvetra.camerax.media.filter.template.TemplateType
import com.mm.mediasdk.IImageProcess

class TemplateApplier(
    private val templateType: TemplateType?,
    private val template: TemplateItem?,
    private val width: Int,
    private val height: Int
) : (IImageProcess) -> Unit {
    override fun invoke(imageProcess: IImageProcess) {
        // A null template passes null params; the third argument is always null here.
        imageProcess.setTemplate(templateType,
            template?.getTemplateParams(),
            null, width, height)
        imageProcess.refreshRender()
    }
}
