/*
 * Declares no members, so implementing it adds no required methods.
 */
package app.cardpreview.callback

interface CardPreviewImgListener {
}
