package app.error

/**
 * Reports a caught error; the registered one is in [ErrorReporterHolder].
 */
interface ErrorReporter {
    fun reportException(throwable: Throwable)
}
