/*
 * Wraps one call to task.download, returning the string that the call returns.
 */
package app.fusion.task

class BgMaskDownloadTask(
    private val task: ClothStatic2DTask,
    private val bgMaskUrl: String,
    private val bgMaskOFPath: String
) {
    suspend fun run(): String = task.download(bgMaskUrl, bgMaskOFPath)
}
