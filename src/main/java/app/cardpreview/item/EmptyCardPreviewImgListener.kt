/*
 * Implements CardPreviewImgListener without overriding anything, so it keeps the interface's own
 * behaviour.
 */
package app.cardpreview.item

import app.cardpreview.callback.CardPreviewImgListener

class EmptyCardPreviewImgListener : CardPreviewImgListener {

}
