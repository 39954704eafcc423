/*
 * Predicate that reports a pending task's removeWhenFailed flag.
 */
package app.fusion.ui

object SelectedFlagExtractor : (PendingTask) -> Boolean {
    override fun invoke(task: PendingTask): Boolean = task.removeWhenFailed

}
