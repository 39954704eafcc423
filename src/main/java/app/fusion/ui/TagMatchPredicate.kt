/*
 * Matches a DelayExecutable whose tag equals the given tag.
 */
package app.fusion.ui

class TagMatchPredicate(val tag: String) : Function1<DelayExecutable, Boolean> {
    override fun invoke(it: DelayExecutable): Boolean = it.tag == tag
}
