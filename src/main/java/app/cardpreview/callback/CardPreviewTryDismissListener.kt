/*
 * Click handler that closes the try-preview dialog given at construction; onSingleClick dismisses
 * it directly.
 */
package app.cardpreview.callback

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewTryDialog

class CardPreviewTryDismissListener(private val dialog: CardPreviewTryDialog) : MClickListener() {

    override fun onSingleClick(view: View) {
        dialog.dismiss()
    }
}
