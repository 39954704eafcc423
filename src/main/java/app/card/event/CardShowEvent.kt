package app.card.event

/**
 * Holds an integer type and a nullable payload, compared by value.
 */
data class CardShowEvent(val type: Int, val data: Any?) {
    companion object
}
