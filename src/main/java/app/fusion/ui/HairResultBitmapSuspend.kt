/*
 * Suspending helper that decodes the hair result file path into a nullable bitmap.
 */
package app.fusion.ui

import android.graphics.Bitmap
import com.tellavo.framework.ext.decodeBitmap

suspend fun hairResultBitmap(hairResultPath: String):Bitmap? = hairResultPath.decodeBitmap()
