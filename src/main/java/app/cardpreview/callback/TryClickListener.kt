/*
 * Opens the try dialog on a single click and sets a CardPreviewTryListener on it, which sends the
 * user's choice back to the fragment.
 */
package app.cardpreview.callback

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewTryDialog

class TryClickListener(val fragment: CardPreviewFragment): MClickListener() {
	override fun onSingleClick(view: View) {
		// Nothing opens while the fragment's fusionServiceLazy is null.
		if (fragment.fusionServiceLazy == null) return
		val dialog = CardPreviewTryDialog.newInstance()

		dialog.listener = CardPreviewTryListener(fragment)
        dialog.show(fragment.childFragmentManager, "cardPreviewTryDialog")
	}
}
