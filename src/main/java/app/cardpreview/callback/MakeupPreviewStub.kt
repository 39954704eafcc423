/*
 * Marks a makeup preview as a card preview and keeps no reference to the fragment.
 */
package app.cardpreview.callback

import app.cardpreview.item.CardPreviewMarker
import com.zenmerex.moxie.home.cardpreview.view.MakeupPreviewFragment

class MakeupPreviewStub(fragment: MakeupPreviewFragment) : CardPreviewMarker {

}
