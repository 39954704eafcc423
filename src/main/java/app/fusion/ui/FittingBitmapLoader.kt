/*
 * Loads the image at the URL as a Bitmap through Glide and blocks the calling thread on the
 * request's future; get() throws if loading fails.
 */
package app.fusion.ui

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment
import kotlinx.coroutines.CoroutineScope

class FittingBitmapLoader(val fragment: FittingRoom2DFragment, val url: String) : suspend (CoroutineScope) -> Bitmap {
    override suspend fun invoke(scope: CoroutineScope): Bitmap = Glide.with(fragment.requireContext()).asBitmap().load(url).submit().get()
}
