/*
 * Bottom-sheet callback that hides the clothes panel dialog fragment once the sheet collapses, and
 * ignores slide events.
 */
package app.fusion.ui

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tellavo.framework.view.ViewPagerBottomSheetBehavior
import com.zenmerex.moxie.fusion.view.ClothesPanelDialogFragment

class SheetStateHider(
    private val dialogFragment: ClothesPanelDialogFragment
) : ViewPagerBottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(
        bottomSheet: View,
        newState: Int
    ) {
        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            // When the dialog is nested, the parent fragment's child manager is used, otherwise
            // the activity's. With neither, no hide happens.
            val fm = dialogFragment.parentFragment?.childFragmentManager ?: dialogFragment.activity?.supportFragmentManager
            // commitAllowingStateLoss lets the hide go through even after state has been saved.
            // The hidden state may then be lost if the screen is restored.
            fm?.beginTransaction()?.hide(dialogFragment)?.commitAllowingStateLoss()
        }
    }

    override fun onSlide(
        bottomSheet: View,
        slideOffset: Float
    ) {
    }
}
