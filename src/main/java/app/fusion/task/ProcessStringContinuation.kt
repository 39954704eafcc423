/*
 * Delegates to the task processor's fetchApiCheck with a null argument.
 */
package app.fusion.task

class ProcessStringContinuation(private val taskProcessor: TaskProcessor) {
    suspend fun run() = taskProcessor.fetchApiCheck(null)
}
