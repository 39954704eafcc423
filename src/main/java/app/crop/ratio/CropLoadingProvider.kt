/*
 * Function object that builds a new loading dialog for the crop activity on every call.
 */
package app.crop.ratio

import com.zenmerex.moxie.crop.view.GalleryCropActivity
import com.zenmerex.moxie.widget.MoxieLoading

class CropLoadingProvider(
    private val activity: GalleryCropActivity
) : () -> MoxieLoading {

    override fun invoke(): MoxieLoading {
        return MoxieLoading(activity)
    }
}
