/*
 * Reuses the editor's child fragment tagged "tag_make_failed" when it is a FusionFailedFragment,
 * otherwise creates a new one.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.Editor
import com.zenmerex.moxie.fusion.view.FusionFailedFragment

class FusionFailedFragmentProvider(private val editor: Editor) :
    () -> FusionFailedFragment {
    override fun invoke(): FusionFailedFragment {
        return editor.childFragmentManager.findFragmentByTag("tag_make_failed") as? FusionFailedFragment
            ?: FusionFailedFragment()
    }
}
