/*
 * Predicate that accepts a PendingTask only when its tag exactly equals the given tag.
 */
package app.fusion.ui

class TagMatcher(val tag: String) : Function1<PendingTask, Boolean> {
    override fun invoke(task: PendingTask): Boolean {
            return task.tag == tag
        }
}
