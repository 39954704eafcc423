/*
 * A suspending function object that dismisses the 2D fitting room fragment's render view when
 * invoked.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment

class FittingRoom2DDismissCoroutine(
    private val fragment: FittingRoom2DFragment
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        fragment.renderView.dismiss()
    }
}
