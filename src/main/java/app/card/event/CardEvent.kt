/*
 * Pairs an integer event type with an optional untyped payload.
 */
package app.card.event

data class CardEvent(val type: Int, val data: Any?) {
  companion object
}
