/*
 * Builds a new MoxieLoading from the fragment's context on each call. requireContext throws when
 * the fragment is detached.
 */
package app.fusion.ui

import com.zenmerex.moxie.widget.MoxieLoading

class ClipPublishLoadingLambda(private val fragment: com.zenmerex.moxie.fusion.view.ClipShowPublishFragment) : Function0<MoxieLoading> {
    override fun invoke(): MoxieLoading {
        val context = fragment.requireContext()
        return MoxieLoading(context)
    }
}
