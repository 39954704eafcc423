/*
 * Predicate that matches a DelayExecutable whose tag equals the template tag exactly.
 */
package app.fusion.ui

class TaskTagFilter(private val templateTaskTag: String) : (DelayExecutable) -> Boolean {

    override fun invoke(task: DelayExecutable): Boolean {
        return task.tag == templateTaskTag
    }
}
