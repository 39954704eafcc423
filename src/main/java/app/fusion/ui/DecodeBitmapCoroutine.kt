/*
 * Looks up the clothes file by label and guid and decodes it into a nullable Bitmap.
 */
package app.fusion.ui

import android.graphics.Bitmap
import app.editor.template.ClothesResolver
import com.tellavo.framework.ext.decodeBitmap

class DecodeBitmapCoroutine(val label: String, val guid: String) {
    suspend fun invoke(): Bitmap? = ClothesResolver.getFile(label, guid).decodeBitmap()
}
