package app.error

/**
 * Marker type for error reporting; it declares no members of its own.
 */
interface ErrorReporter
