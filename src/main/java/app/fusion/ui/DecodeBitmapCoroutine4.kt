/*
 * Resolves the cached path for a label and guid through ClothesResolver and decodes it, returning
 * whatever decodeBitmap yields, including null.
 */
package app.fusion.ui

import android.graphics.Bitmap
import app.editor.template.ClothesResolver
import com.tellavo.framework.ext.decodeBitmap

class DecodeBitmapCoroutine4(
    private val `$label`: String,
    private val `$inputGuid`: String
) {
    suspend operator fun invoke(): Bitmap? {
        return ClothesResolver.getCachedPath(`$label`, `$inputGuid`).decodeBitmap()
    }
}
