/*
 * Applies the selected template to the fragment's render view from a coroutine. It reads the
 * view's size, then clears the processor template when there is no template. Otherwise it loads
 * the template and exp bitmaps on the IO dispatcher and builds a template filter for that id and
 * type. The filter gets the bitmap, the render size and a TemplateBitmapManager, which also
 * becomes the fragment's current one.
 */
package app.fusion.ui

import android.opengl.EGL14
import app.editor.template.TemplateItem
import com.talvetra.camerax.media.filter.template.TemplateType
import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment
import com.mm.mediasdk.IImageProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FittingRoom2DTemplateCoroutine(private val template: TemplateItem?, private val fragment: FittingRoom2DFragment) {
    suspend fun run() {
        val id: String? = template?.id
        val type: TemplateType? = template?.templateType

        // If there is no render view, the method returns before touching the processor or reading
        // any bitmaps.
        val renderWidth = fragment.renderView?.width ?: return
        val renderHeight = fragment.renderView?.height ?: return
        // With no template, the processor template is cleared and the method returns.
        if (type == null || type == TemplateType.TEMPLATE_TYPE_NONE) {
            fragment.renderView?.runOnProcessor { processor ->
                if (processor.imageDataType == IImageProcess.IMAGE_PROCESS &&
                        EGL14.eglGetCurrentContext() == EGL14.EGL_NO_CONTEXT) {
                    return@runOnProcessor
                }
                processor.processTemplate(null) { result, innerId, info ->
                }
            }
            return
        }
        // The two bitmaps are read one after the other on the IO dispatcher, and execution then
        // returns to the caller's context before the processor call is queued.
        val templateBitmap = withContext(Dispatchers.IO) {
            template?.readTemplateBitmap()
        }
        val templateExpBitmap = withContext(Dispatchers.IO) {
            template?.readExpBitmap()
        }
        fragment.renderView?.runOnProcessor { processor ->
            processor.processTemplate(
                ImageFilterFactory.getTemplateFilter(processor.context, id, type)
                    .apply {
                        put("TemplateBmp" to templateBitmap)
                        put("size" to floatArrayOf(renderWidth.toFloat(), renderHeight.toFloat()))
                        // The manager is stored on the fragment inside apply, so the fragment
                        // holds the same instance the filter receives.
                        put("tplManager" to TemplateBitmapManager(processor.context, templateBitmap, templateExpBitmap).apply {
                            fragment.currentTemplateBitmapManager = this
                        })
                    }) { result, innerId, info ->
                if ((type === TemplateType.TEMPLATE_TYPE_FUSION || type == TemplateType.TEMPLATE_TYPE_PHOTO_FRAME) && result == 1) {
                    processor.doAlignment { }
                }
            }
        }
    }
}
