/*
 * Loads the URL as a bitmap through Glide and blocks on get(), so callers must invoke it off the
 * main thread.
 */
package app.fusion.ui

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.zenmerex.moxie.fusion.view.FittingRoom3DFragment

class GlideBitmapLoader(private val fragment: FittingRoom3DFragment, private val url: String) : () -> Bitmap {
    override fun invoke() = Glide.with(fragment.requireContext())
        .asBitmap()
        .load(url)
        .submit()
        .get()
}
