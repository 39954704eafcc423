/*
 * Decodes the image this Uri points to through UriBitmapLoader and returns only the bitmap from
 * its result.
 */
package app.fusion.ui

import android.graphics.Bitmap
import android.net.Uri
import app.fusion.task.UriBitmapLoader

suspend fun Uri.loadUriBitmap(): Bitmap {
    return UriBitmapLoader.decodeUriBitmap(this).bitmap
}
