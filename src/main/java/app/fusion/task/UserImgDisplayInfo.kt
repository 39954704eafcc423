/*
 * Pairs an image Uri with its Bitmap, using data-class equality over both fields.
 */
package app.fusion.task

import android.graphics.Bitmap
import android.net.Uri

data class UserImgDisplayInfo(val uri: Uri, val bitmap: Bitmap)
