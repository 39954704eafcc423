/*
 * Produces the makeup display result for one task from the cached resource URLs and the task
 * input. It first checks the executor's cached result. If that result has not expired, it is
 * reused, and only its eyelid data is refreshed. Otherwise it picks the source image and parses
 * the key points. It then downloads the lipstick and eyelid bins at the same time as the makeup
 * run. It waits for every download before it waits for the makeup output, then builds the result
 * from that output and its image sizes.
 */
package app.fusion.task

import android.net.Uri
import app.fusion.task.MakeupTaskExecutor.MakeupTaskException
import com.tellavo.framework.util.ImageUtil
import com.zenmerex.moxie.fusion.bean.KeyPoint
import com.zenmerex.moxie.fusion.bean.MakeupDisplayResult
import com.zenmerex.moxie.fusion.bean.MakeupTaskInput
import com.zenmerex.moxie.fusion.bean.MakeupTaskParams
import com.zenmerex.moxie.fusion.bean.TaskMakeupResultCache
import com.mm.mediasdk.ImageInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import java.io.File
import java.util.concurrent.CancellationException

class MakeupResultBuilder(private val downloader: MakeupTaskExecutor, private val cache: TaskMakeupResultCache, private val params: MakeupTaskParams, private val input: MakeupTaskInput, private val options: ProcessOptions) {
    // Builds the MakeupDisplayResult; a cached result that is still valid only gets its eyelid data refreshed.
    suspend fun build(scope: CoroutineScope): MakeupDisplayResult {
        // Missing resource URL, key point JSON or landmarks fail at once with
        // IllegalArgumentException, before any download or makeup work starts.
        val resFileUrl = cache.resFileUrl ?: throw IllegalArgumentException("invalid bin")
        val keyPointJson = cache.keyPointJson ?: throw IllegalArgumentException("invalid key point")
        if (params.landmarks == null) throw IllegalArgumentException("invalid landmark")
        val eyelidBinFileUrl = cache.eyelid?.binFileUrl
        val lipsBinFileUrl = cache.lipstick?.binFileUrl

        val eyelidMask: File = MakeupTaskExecutor.getParamFileOf(downloader, params, "eyelid_mask")
        // Inside apply, this is the cached result, and the return below leaves build itself,
        // because apply is inline.
        downloader.getCachedResult(params)?.apply {
            if (!MakeupTaskExecutor.isResultExpiredOf(downloader, cache, this)) {
                if (eyelidBinFileUrl != null) {
                    val error = runCatching { downloadRes(eyelidBinFileUrl) }.exceptionOrNull()
                    if (error != null) {
                        // Cancellation is rethrown as it is, so coroutine cancellation still
                        // propagates. Any other download failure becomes a MakeupTaskException.
                        throw if (error !is CancellationException) MakeupTaskException() else error
                    }
                }

                eyelidEffect = MakeupTaskExecutor.getEyelidEffectOf(downloader, cache, eyelidMask)
                this.eyelidMask = eyelidMask.absolutePath
                triggerByMakeupChanged = options.manualTrigger
                return this
            }
        }

        val makeupSrcUri: Uri
        val srcImageInfo: ImageInfo
        val resultImage = input.hairDisplayResult?.resultImg
        // With no hair result image, the original source is used, and its provided ImageInfo is
        // reused when present. Otherwise the source is decoded to build one.
        if (resultImage.isNullOrEmpty()) {
            makeupSrcUri = params.makeupSrcUri
            srcImageInfo = input.srcImageInfo ?: ImageInfo(UriBitmapLoader.decodeUriBitmap(makeupSrcUri).bitmap)
        } else {
            // The hair result is a file path, so it is wrapped as a file Uri. Its ImageInfo is
            // always decoded from that file.
            makeupSrcUri = Uri.fromFile(File(resultImage))
            srcImageInfo = ImageInfo(UriBitmapLoader.decodeUriBitmap(makeupSrcUri).bitmap)
        }

        val keyPoint = MakeupTaskExecutor.getGsonOf(downloader).fromJson(keyPointJson, KeyPoint::class.java)

        val lipsDef = lipsBinFileUrl?.let {
            scope.async {
                downloadRes(it)
            }
        }
        val eyelidDef = eyelidBinFileUrl?.let {
            scope.async {
                downloadRes(it)
            }
        }
        // Absent bins are dropped here. For example, with only a lipstick bin URL the list holds
        // one deferred.
        val deferredList = listOfNotNull(lipsDef, eyelidDef)

        // The makeup run starts before any download is awaited, so it overlaps with them.
        val deferred = scope.async {
            downloader.makeup(resBinUrl = resFileUrl, srcUri = makeupSrcUri, info = srcImageInfo, params = params, keyPoint = keyPoint)
        }
        for (download in deferredList) {
            val error = runCatching { download.await() }.exceptionOrNull()
            if (error != null) {
                throw if (error !is CancellationException) MakeupTaskException() else error
            }
        }
        // The makeup output is awaited only after every download has finished without error.
        val taskResults = deferred.await()

        val srcImageSize = ImageUtil.getImgSize(taskResults.resultImage)
        val originImageSize = ImageUtil.getImgSize(taskResults.originImage)
        val makeupEffect = MakeupTaskExecutor.getMakeupEffectOf(downloader, cache)
        val eyelidEffect = MakeupTaskExecutor.getEyelidEffectOf(downloader, cache, eyelidMask)
        // The first two entries of each size array are converted to floats.
        return MakeupDisplayResult(taskResults.resultImage, taskResults.originImage, taskResults.lipsResult, taskResults.eyelidResult, taskResults.maskResult, taskResults.lightResult, taskResults.landmarkResult, eyelidMask.absolutePath, floatArrayOf(srcImageSize[0].toFloat(), srcImageSize[1].toFloat()), floatArrayOf(originImageSize[0].toFloat(), originImageSize[1].toFloat()), makeupEffect, eyelidEffect, taskResults.keyPointResult, input.hairDisplayResult, options.manualTrigger)
    }

    // Downloads the bin file into its cache file and returns the downloaded path.
    private suspend fun downloadRes(resBinUrl: String): String {
        return DownloadHelper.download(downloader.getDownloadUtil(), resBinUrl, downloader.getCachedFile(resBinUrl).absolutePath)
    }
}
