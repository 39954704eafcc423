/*
 * Looks up the fragment under the "verify" tag so that repeated calls reuse an already-added
 * instance.
 */
package app.gallery.ui

import com.zenmerex.moxie.fusion.view.PersonalVerifyFragment
import com.zenmerex.moxie.gallery.view.FusionGalleryActivity

/**
 * Provides the existing PersonalVerifyFragment or creates a new one.
 */
internal class VerifyFragmentProvider(
    private val activity: FusionGalleryActivity
) : () -> PersonalVerifyFragment {
    /**
     * A fragment under that tag of another type also falls through to a new instance.
     */
    override fun invoke(): PersonalVerifyFragment =
        activity.supportFragmentManager.findFragmentByTag("verify") as? PersonalVerifyFragment
            ?: PersonalVerifyFragment()
}
