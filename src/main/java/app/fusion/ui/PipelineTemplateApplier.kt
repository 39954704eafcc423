/*
 * Applies a stored template setup to an image processor and redraws it. Each invocation sets the
 * template type, parameters and background and foreground bitmaps at the model size, then the
 * pipeline view model's matrix for the template id if one is present, then refreshes the render.
 */
package app.fusion.ui

import android.graphics.Bitmap
import com.talvetra.camerax.media.filter.template.TemplateAssets
import com.talvetra.camerax.media.filter.template.TemplateType
import com.zenmerex.moxie.fusion.view.PipelineProcessFragment
import com.mm.mediasdk.IImageProcess
import app.editor.template.TemplateItem

class PipelineTemplateApplier(
    private val templateType: TemplateType?,
    private val template: TemplateItem?,
    private val bgBitmap: Bitmap?,
    private val fgBitmaps: List<Bitmap>?,
    private val modelWidth: Int,
    private val modelHeight: Int,
    private val templateId: String?,
    private val fragment: PipelineProcessFragment
) : (IImageProcess) -> Unit {
    override fun invoke(iImageProcess: IImageProcess): Unit {
        // A null template passes null parameters.
        iImageProcess.setTemplate(templateType, template?.getTemplateParams(), TemplateAssets(bgBitmap, fgBitmaps), modelWidth, modelHeight)
        // Skipped entirely when templateId is null; the matrix is set with the flag false.
        templateId?.let { iImageProcess.setTemplateMatrix(fragment.pipelineViewModel.value.getMatrix(it), false) }
        iImageProcess.refreshRender()
    }

}
