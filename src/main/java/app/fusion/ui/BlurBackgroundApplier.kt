/*
 * Bitmap callback that logs the milliseconds elapsed since the start timestamp it was built with,
 * then shows the bitmap as the image of the editor's loading background.
 */
package app.fusion.ui

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.galravan.mdlog.MDLog
import com.zenmerex.moxie.fusion.view.Editor

class BlurBackgroundApplier(private val editor: Editor, private val start: Long) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        // Nothing happens when the editor has no context; if the loading view or its background is
        // null, the chain stops after logging.
        editor.context?.run {
            MDLog.e("MOXIE", "blur loading cost: ${System.currentTimeMillis() - start}", null)
            editor.loadingController.loadingView?.loadingBg?.setImageDrawable(
                BitmapDrawable(resources, bitmap)
            )
        }
    }
}
