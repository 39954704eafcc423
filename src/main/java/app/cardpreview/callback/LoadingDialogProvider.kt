/*
 * Builds a new LoadingDialog on each call, using the block loading style, array and layout plus
 * the value 33; requireContext throws if the fragment is detached.
 */
package app.cardpreview.callback

import com.tellavo.framework.view.LoadingDialog
import com.zenmerex.moxie.home.cardpreview.view.MakeupPreviewFragment
import com.zenmerex.pep.R

class LoadingDialogProvider(private val fragment: MakeupPreviewFragment) :
    () -> LoadingDialog{
    override fun invoke(): LoadingDialog {
        return LoadingDialog(
            fragment.requireContext(),
            R.style.loadingDialog,
            R.array.block_loading,
            33,
            R.layout.dialog_block_loading
        )
    }
}
