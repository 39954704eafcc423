/*
 * Predicate matching a PendingTask whose tag equals the given tag exactly.
 */
package app.fusion.ui

class TaskTagMatcher(private val tag: String) : (PendingTask) -> Boolean {
    override fun invoke(it: PendingTask): Boolean {
        return it.tag == tag
    }
}
