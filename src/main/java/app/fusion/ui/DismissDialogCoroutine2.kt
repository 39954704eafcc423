/*
 * Closes the fragment's loading dialog whenever dismissDialog is called.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.FittingRoom3DFragment

class DismissDialogCoroutine2(val fragment: FittingRoom3DFragment) {

    fun dismissDialog() {
        fragment.loadingDialog.dismiss()
    }
}
