/*
 * Suspending loader that reads the bitmap at the powder room view model's image path through
 * fastReadBitmap and may return null.
 */
package app.fusion.ui

import android.graphics.Bitmap
import com.tellavo.framework.ext.fastReadBitmap
import com.zenmerex.moxie.fusion.view.PipelineProcessFragment

class PipelineBitmapReader(private val fragment: PipelineProcessFragment) {

    suspend fun read(): Bitmap? {
        return fastReadBitmap(fragment.peekPowderRoomViewModel().imagePath())
    }
}
