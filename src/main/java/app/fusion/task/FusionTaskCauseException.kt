/*
 * Exception type carrying a message and an optional, nullable underlying cause.
 */
package app.fusion.task

class FusionTaskCauseException(msg: String, cause: Throwable?) : Exception(msg, cause)
