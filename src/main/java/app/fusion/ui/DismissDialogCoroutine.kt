/*
 * Suspend block that dismisses the FittingRoom3DFragment's loading dialog; the coroutine scope it
 * receives goes unused.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.FittingRoom3DFragment
import kotlinx.coroutines.CoroutineScope

class DismissDialogCoroutine(private val fragment: FittingRoom3DFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.loadingDialog.dismiss()
    }
}
