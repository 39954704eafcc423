package app.fusion.ui

import android.graphics.Bitmap
import com.tellavo.framework.ext.decodeBitmap

/**
 * Decodes a [Bitmap] from [path].
 */
suspend fun decodeBitmapFromPath(path: String): Bitmap = decodeBitmap(path)
