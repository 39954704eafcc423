/*
 * Creates a new MoxieLoading on each call from the fragment's context; requireContext throws when
 * the fragment is detached.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.PersonalVerifyFragment
import com.zenmerex.moxie.widget.MoxieLoading

class LoadingViewFactory4(private val fragment: PersonalVerifyFragment) : () -> MoxieLoading {
    override fun invoke(): MoxieLoading {
        return MoxieLoading(fragment.requireContext())
    }
}
