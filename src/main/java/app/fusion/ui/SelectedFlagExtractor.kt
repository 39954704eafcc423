package app.fusion.ui

/**
 * Predicate that picks tasks marked to be removed when they fail.
 */
object SelectedFlagExtractor : (PendingTask) -> Boolean {
    override fun invoke(p1: PendingTask): Boolean = p1.removeWhenFailed

}
