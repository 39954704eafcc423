/*
 * Callback that dismisses the fitting room fragment's render view when invoked.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment

internal class FittingRoom2DDismissAction(private val fragment: FittingRoom2DFragment) : () -> Unit {
    override fun invoke() = fragment.renderView.dismiss()
}
