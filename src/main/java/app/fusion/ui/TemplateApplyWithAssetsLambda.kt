/*
 * Applies a template with background and optional foreground bitmaps to an image process, restores
 * a stored matrix when an id is given, then redraws.
 */
package app.fusion.ui

import android.graphics.Bitmap
import app.editor.template.TemplateItem
import com.talvetra.camerax.media.filter.template.TemplateAssets
import com.talvetra.camerax.media.filter.template.TemplateType
import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment
import com.mm.mediasdk.IImageProcess

class TemplateApplyWithAssetsLambda(
    private val templateType: TemplateType,
    private val template: TemplateItem?,
    private val bgBitmap: Bitmap,
    private val fgBitmaps: List<Bitmap>?,
    private val width: Int,
    private val height: Int,
    private val templateId: String?,
    private val fragment: FittingRoom2DFragment
) : (IImageProcess) -> Unit {
    override fun invoke(process: IImageProcess) {
        // A null template sends null params.
        process.setTemplate(
            templateType, template?.templateParams, TemplateAssets(bgBitmap, fgBitmaps),
            width, height
        )
        // The matrix for the id comes from the 2D fitting room's pipeline view model; without an
        // id no matrix is set.
        templateId?.let {
            process.setTemplateMatrix(fragment.pipelineViewModel.getTemplateMatrix(it), false)
        }
        // Refresh runs last so the render shows both the template and the matrix.
        process.refreshRender()
    }
}
