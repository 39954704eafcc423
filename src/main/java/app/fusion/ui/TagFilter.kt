package app.fusion.ui

/** Returns true for tasks whose own tag equals [tag]. */
class TagFilter(private val tag: String) : (PendingTask) -> Boolean {
    /**
     * The match is exact and case-sensitive.
     */
    override fun invoke(task: PendingTask): Boolean = task.tag == tag
}
