/*
 * Reads the bitmap stored at the powder room view model's image path. The result may be null.
 */
package app.fusion.ui

import android.graphics.Bitmap

import com.tellavo.framework.ext.fastReadBitmap
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

suspend fun PowderRoomFragment.readBitmap(): Bitmap? {
    return fastReadBitmap(this.powderRoomViewModel.getImagePath())
}
