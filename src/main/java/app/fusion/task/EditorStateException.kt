/*
 * Plain Exception subclass taking a message and a nullable cause; nothing added.
 */
package app.fusion.task

internal class EditorStateException(msg: String, cause: Throwable?)
    : Exception(msg, cause)
