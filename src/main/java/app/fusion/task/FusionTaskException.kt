/*
 * Exception type with a message and a nullable underlying cause.
 */
package app.fusion.task

class FusionTaskException(msg: String, cause: Throwable?) : Exception(msg, cause)
