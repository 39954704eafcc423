/*
 * Delegates to the task processor's createActionTask, passing null for all three arguments.
 */
package app.fusion.task

class ClothResultContinuation(private val taskProcessor: TaskProcessor) {
    suspend fun run() = taskProcessor.createActionTask(null, null, null)
}
