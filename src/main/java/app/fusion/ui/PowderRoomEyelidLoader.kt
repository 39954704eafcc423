/*
 * Suspendable callback that asks the fragment's eyelid panel view model to fetch eyelids.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.PowderRoomFragment

class PowderRoomEyelidLoader(private val fragment: PowderRoomFragment) {

    suspend operator fun invoke() {
        fragment.eyelidPanelViewModel.fetchEyelids()
    }
}
