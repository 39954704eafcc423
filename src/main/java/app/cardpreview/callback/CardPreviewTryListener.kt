package app.cardpreview.callback

import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewTryDialog

/**
 * Receives try-dialog events for the given CardPreviewFragment; it overrides no callbacks.
 */
class CardPreviewTryListener(val fragment: CardPreviewFragment): CardPreviewTryDialog.TryDialogListener {

}
