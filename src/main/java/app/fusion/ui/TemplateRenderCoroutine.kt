package app.fusion.ui

import app.editor.template.TemplateItem
import com.talvetra.camerax.media.filter.template.TemplateType
import com.zenmerex.moxie.fusion.view.PipelineProcessFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Applies a template to the fragment's texture view: reads its size, loads the template bitmap and
 * bitmap list on the IO dispatcher, then queues PipelineTemplateApplier on the view's processor
 * with them.
 */
internal suspend fun PipelineProcessFragment.renderTemplate(template: TemplateItem?) {
    val id = template?.getId()
    val templateType = template?.getTemplateType()

    // Returns early, applying nothing, once the texture view reference is gone.
    val textureView = textureViewRef?.get() ?: return
    val width = textureView.width
    val height = textureView.height

    // For a null or NONE type TemplateApplier is queued first; execution then continues to the
    // loads below.
    if (templateType == null || templateType == TemplateType.TEMPLATE_TYPE_NONE) {
        textureView.runOnProcessor(TemplateApplier(templateType, template, width, height))
    }

    val bitmap = withContext(Dispatchers.IO) {
        loadTemplateBitmap(template)
    }

    val bitmapList = withContext(Dispatchers.IO) {
        loadTemplateBitmapList(template)
    }

    textureView.runOnProcessor(
        PipelineTemplateApplier(
            templateType,
            template,
            bitmap,
            bitmapList,
            width,
            height,
            id,
            this,
        )
    )
}
