/*
 * A suspending function object that yields the editor's loaded bitmap, or null when loadBitmap
 * returns null.
 */
package app.fusion.ui

import android.graphics.Bitmap
import com.zenmerex.moxie.fusion.view.Editor

class EditorBitmapCoroutine(
    private val editor: Editor
) : suspend () -> Bitmap? {
    override suspend operator fun invoke(): Bitmap? {
        return editor.loadBitmap()
    }
}
