/*
 * Each call creates a new MoxieLoading for the given gallery activity, exposed as a no-argument
 * function.
 */
package app.gallery.ui

import com.zenmerex.moxie.gallery.view.SelectMakeupUserImgGalleryActivity
import com.zenmerex.moxie.widget.MoxieLoading

class LoadingDialogProvider(private val activity: SelectMakeupUserImgGalleryActivity) :
    () -> MoxieLoading {
    override fun invoke(): MoxieLoading {
        return MoxieLoading(activity)
    }
}
