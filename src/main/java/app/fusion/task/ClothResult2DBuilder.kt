/*
 * Turns a cached static 2D result into a DisplayClothResult2D. The build method checks the
 * required URLs, then starts four jobs at once in the given scope: an image load, a background
 * mask download, a result mask fetch and an original mask fetch. It waits for all four before
 * returning. Only the result mask fetch gives a value that goes into the result.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.bean.ClothTaskParams
import com.zenmerex.moxie.fusion.bean.DisplayClothResult2D
import com.zenmerex.moxie.fusion.bean.TaskClothResultStatic2DCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * 把缓存的静态2D换装结果加载为 DisplayClothResult2D
 *
 */
class ClothResult2DBuilder(
    private val task: ClothStatic2DTask,
    private val result: TaskClothResultStatic2DCache,
    private val params: ClothTaskParams
) {
    suspend fun build(scope: CoroutineScope): DisplayClothResult2D {
        // Any missing field throws before a job starts. For example, a null maskUrl fails here, so
        // nothing is downloaded.
        val guid = result.guid ?: throw IllegalArgumentException("invalid result")
        val url = result.url ?: throw IllegalArgumentException("invalid result")
        val maskUrl = result.maskUrl ?: throw IllegalArgumentException("invalid result")
        val oriMaskUrl = result.oriMaskUrl ?: throw IllegalArgumentException("invalid result")
        val bgMaskUrl = result.bgMaskUrl ?: throw IllegalArgumentException("invalid result")
        val localPath = task.getStaticFile(url).absolutePath
        val localMaskPath = task.getStaticFile(bgMaskUrl).absolutePath

        val taskStatic2DTask = scope.async {
            StaticOfLoader(task, url, localPath).load()
        }

        val taskStatic2DMaskTask = scope.async {
            BgMaskDownloadTask(task, bgMaskUrl, localMaskPath).run()
        }

        //读取静态2D换装的结果蒙版
        val taskReadClothMask = scope.async {
            ClothStaticMaskFetcher(guid, maskUrl).fetch()
        }

        //根据参数加载原始 mask
        val taskLoadClothMaterialMask = scope.async {
            ClothMaskFetcher(params, oriMaskUrl).fetch()
        }

        // Each await rethrows its job's failure. Errors from the loaders therefore reach the
        // caller, even where the value is dropped.
        taskStatic2DTask.await()
        taskStatic2DMaskTask.await()
        val taskReadClothMaskPath = taskReadClothMask.await()
        taskLoadClothMaterialMask.await()

        // A null mask path gives an empty intermediate list, because listOfNotNull drops it.
        return DisplayClothResult2D(
            staticImagePath = localPath,
            staticImageGuid = guid,
            bgMaskPath = localMaskPath,
            null,
            null,
            intermediateImgFilePaths = ArrayList(listOfNotNull(taskReadClothMaskPath))
        )
    }
}
