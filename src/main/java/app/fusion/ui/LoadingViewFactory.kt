/*
 * Builds a new MoxieLoading view on every call, using the editor's required context.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.Editor
import com.zenmerex.moxie.widget.MoxieLoading

class LoadingViewFactory(private val editor: Editor) : () -> MoxieLoading {
    override fun invoke(): MoxieLoading {
        return MoxieLoading(editor.requireContext())
    }
}
