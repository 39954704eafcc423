/*
 * Pairs a runnable with a tag used for matching, plus a removeWhenFailed flag that defaults to
 * true.
 */
package app.fusion.ui

data class DelayExecutable(
    val tag: String,
    val runnable: Runnable,
    val removeWhenFailed: Boolean = true
)
