package app.cardpreview.callback

import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewTryDialog

/**
 * Receives try-dialog events for the given CardPreviewFragment: the normal try opens the fusion
 * gallery with the card, the role try opens the role guide (once seen, the fitting room).
 */
class CardPreviewTryListener(val fragment: CardPreviewFragment): CardPreviewTryDialog.TryDialogListener {

    override fun onNormalTryClicked() {
        fragment.openFusionGallery()
    }

    override fun onRoleTryClicked() {
        fragment.openRoleGuide()
    }

    /**
     * The dialog closes itself; the page keeps its state.
     */
    override fun onDismiss() {
    }
}
