/*
 * Predicate that selects a DelayExecutable by its removeWhenFailed flag.
 */
package app.fusion.ui

object ItemFlagSelector : (DelayExecutable) -> Boolean {
    override fun invoke(value: DelayExecutable) = value.removeWhenFailed
}
