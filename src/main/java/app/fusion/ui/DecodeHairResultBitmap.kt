/*
 * Decodes the cached hair result found by label and guid into a bitmap, if one can be decoded.
 */
package app.fusion.ui

import android.graphics.Bitmap
import app.editor.template.CacheLookup
import com.tellavo.framework.ext.decodeBitmap

internal suspend fun decodeHairResultBitmap(label: String, hairResultGuid: String): Bitmap? = CacheLookup.resolveHairResult(label, hairResultGuid).decodeBitmap()
