/*
 * Implements the empty CardPreviewCallback and keeps a public reference to its
 * CardPreviewActivity.
 */
package app.cardpreview.callback

import com.zenmerex.moxie.home.cardpreview.view.CardPreviewActivity

class CardPreviewHolder constructor(val activity: CardPreviewActivity) : CardPreviewCallback {
}
