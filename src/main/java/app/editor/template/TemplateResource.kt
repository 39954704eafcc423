/*
 * Adapts a template's directory and resource config into a TemplateItem. Bitmaps come from the
 * foreground image and the cover from the background image, each loaded through TemplateResolver
 * from dirPath plus the configured file name. A missing name or a failed load gives an empty list
 * or null. The template type follows resConfig.segmentation, and the params are built lazily once.
 */
package app.editor.template

import android.graphics.Bitmap
import com.talvetra.camerax.media.filter.template.TemplateParams
import com.talvetra.camerax.media.filter.template.TemplateType
import com.zenmerex.moxie.fusion.manager.TemplateResConfig
import java.io.File

class TemplateResource(
        val templateId: String,
        val dirPath: String,
        val resConfig: TemplateResConfig
) : TemplateItem {

    /**
     * Both providers receive this instance and run only on the first access to value.
     */
    val lazyParams = lazy(FrameRectProvider(this))
    private val params = lazy(TemplateParamsProvider(this))

    override fun getId(): String =
        templateId

    override fun getBitmaps(): List<Bitmap> =
        resConfig.fgImage?.let { fgImage ->
            TemplateResolver.loadBitmap(dirPath + File.separator + fgImage)?.let { bmp ->
                listOf(bmp)
            }
        } ?: emptyList()

    override fun getTemplateType(): TemplateType =
        if (resConfig.segmentation) TemplateType.TEMPLATE_TYPE_FUSION else TemplateType.TEMPLATE_TYPE_PHOTO_FRAME

    override fun getCover(): Bitmap? =
        resConfig.bgImage?.let { bgImage ->
            TemplateResolver.loadBitmap(dirPath + File.separator + bgImage)
        }

    override fun getTemplateParams(): TemplateParams =
        params.value
}
