/*
 * Runs the wrapped ClothResultTask, passing null for all three arguments of execute.
 */
package app.fusion.task

class ClothTaskContinuation2(val task: ClothResultTask) {
    suspend fun invokeSuspend(): Any? = task.execute(null, null, null)
}
