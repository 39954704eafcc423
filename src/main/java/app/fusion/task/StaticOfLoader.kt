/*
 * Suspends on the task's download from staticUrl to staticOFPath and returns its result.
 */
package app.fusion.task

internal class StaticOfLoader(
    private val task: ClothStatic2DTask,
    private val staticUrl: String,
    private val staticOFPath: String
) {
    
    suspend fun load() = task.download(staticUrl, staticOFPath)
    
}
