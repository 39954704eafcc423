/*
 * Suspends to decode a bitmap from the cached path that ClothesResolver finds for the label and
 * input guid.
 */
package app.fusion.ui

import android.graphics.Bitmap
import app.editor.template.ClothesResolver
import com.tellavo.framework.ext.decodeBitmap

suspend fun decodeBitmapCoroutine3(
    label: String,
    inputGuid: String
): Bitmap = decodeBitmap(ClothesResolver.CacheLookup.findCachedPath(label, inputGuid))
