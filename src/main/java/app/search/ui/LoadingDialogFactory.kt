/*
 * Builds a new loading dialog for the image search detail screen on each call, using the block
 * loading style, array and layout resources.
 */
package app.search.ui

import com.tellavo.framework.view.LoadingDialog
import com.zenmerex.moxie.search.view.ImageSearchDetailActivity

class LoadingDialogFactory(val activity: ImageSearchDetailActivity) : () -> LoadingDialog {
    override fun invoke(): LoadingDialog {
        return LoadingDialog(activity,com.zenmerex.pep.R.style.loadingDialog, com.zenmerex.pep.R.array.block_loading, 33, com.zenmerex.pep.R.layout.dialog_block_loading)
    }
}
