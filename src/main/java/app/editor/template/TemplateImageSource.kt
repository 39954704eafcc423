/*
 * Presents a template whose cover and foreground images live in the app's assets, and decodes each
 * bitmap from its asset path on every call rather than caching it.
 */
package app.editor.template

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.talvetra.camerax.media.filter.template.TemplateParams
import com.talvetra.camerax.media.filter.template.TemplateType

class TemplateImageSource(
    val templateId: String,
    val templateName: String?,
    private val overlayAssetPath: String?,
    private val fgAssetPath: List<String>,
    private val templateParams: TemplateParams,
    private val templateType: TemplateType,
) : TemplateItem {

    override fun getId(): String = templateId

    override fun getTemplateParams(): TemplateParams = templateParams

    override fun getTemplateType(): TemplateType = templateType

    /**
     * Assets that fail to open or decode are skipped, so this list may be shorter than
     * fgAssetPath.
     */
    override fun getBitmaps(): List<Bitmap> =
        fgAssetPath.mapNotNull(::loadAsset)

    override fun getCover(): Bitmap? =
        overlayAssetPath?.let(::loadAsset)

    private fun loadAsset(path: String): Bitmap? = runCatching {
        app.device.AppStorage.application.assets.open(path).use { BitmapFactory.decodeStream(it) }
    }.getOrNull()
}
