package app.editor.template

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.talvetra.camerax.media.filter.template.TemplateParams
import com.talvetra.camerax.media.filter.template.TemplateType

/**
 * Bitmaps are decoded from app assets on every property read; nothing is cached.
 */
class TemplateImageSource(
    val templateId: String,
    private val bgAssetPath: String?,
    private val overlayAssetPath: String?,
    private val fgAssetPath: List<String>,
    override val templateParams: TemplateParams,
    override val templateType: TemplateType,
) : TemplateItem {

    override val id: String get() = templateId

    /**
     * Foreground paths that fail to open or decode are dropped, so the list can be shorter than
     * fgAssetPath.
     */
    override val bitmaps: List<Bitmap>
        get() = fgAssetPath.mapNotNull(::loadAsset)

    override val cover: Bitmap?
        get() = overlayAssetPath?.let(::loadAsset)

    /**
     * Any failure to open or decode yields null instead of throwing.
     */
    private fun loadAsset(path: String): Bitmap? = runCatching {
        app.device.AppStorage.application.assets.open(path).use { BitmapFactory.decodeStream(it) }
    }.getOrNull()
}
