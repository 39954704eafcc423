package app.fusion.task

/**
 * The server reported a task as finished but its result fails the check result's own validity test.
 */
class InvalidResultException : IllegalStateException("invalid task result")
