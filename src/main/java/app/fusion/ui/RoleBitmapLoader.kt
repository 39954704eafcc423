/*
 * Loads a role image through Glide from its cache only, blocking the calling thread until the
 * request finishes.
 */
package app.fusion.ui

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment

private suspend fun FittingRoom2DFragment.loadRoleBitmap(roleUrl: String): Bitmap? {
    return context?.let {
        // A cache miss or any other failure yields null, as does a fragment with no context.
        runCatching {
            Glide.with(it)
                .asBitmap()
                .load(roleUrl)
                .onlyRetrieveFromCache(true)
                .submit()
                .get()
        }.getOrNull()
    }
}
