/*
 * Declares no members; CardPreviewHolder implements it while holding a preview activity.
 */
package app.cardpreview.callback

interface CardPreviewCallback {
}
