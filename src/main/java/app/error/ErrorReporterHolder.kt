/*
 * Holds the one process-wide error reporter; while it is null, reporting is skipped.
 */
package app.error

object ErrorReporterHolder {
    @JvmField
    var reporter: ErrorReporter? = null
}
