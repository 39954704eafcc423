/*
 * Supplies a new loading dialog for the 2D role gallery screen on each call.
 */
package app.gallery.ui

import com.zenmerex.moxie.gallery.view.Select2DRoleGalleryActivity
import com.zenmerex.moxie.widget.MoxieLoading

class LoadingDialogFactory2(private val activity: Select2DRoleGalleryActivity) :
    () -> MoxieLoading {

    override fun invoke(): MoxieLoading {
        return MoxieLoading(activity)
    }
}
