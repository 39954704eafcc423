/*
 * Suspendable callback that calls the fragment's showDisplayResult with a null result.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.FittingRoom3DFragment

class FittingRoom3DContinuation(private val fragment: FittingRoom3DFragment) {

    suspend operator fun invoke() {
        fragment.showDisplayResult(null)
    }
}
