/*
 * Produces the local video for a finished 3D cloth result. A panoramic result, or one whose effect
 * has no audio URL, is downloaded straight into the task's cache file. Otherwise the resolved
 * audio is merged with a temp copy of the video, and the merge writes its output to the cache
 * file. Whichever path is taken, the cache file must end up a valid video, or it is deleted and an
 * error thrown. The temp video path is returned in the removable list.
 */
package app.fusion.task

import app.photo.transition.AudioVideoMerger
import app.storage.StorageDirs
import com.tellavo.framework.ext.isValidFile
import com.tellavo.framework.ext.isValidVideo
import com.tellavo.framework.ext.safetyResumeWith
import com.zenmerex.moxie.fusion.bean.ClothTaskParams
import com.zenmerex.moxie.fusion.bean.DisplayClothResult3D
import com.zenmerex.moxie.fusion.bean.TaskClothResult3DCache
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

class ClothVideoBuilder(
    private val result: TaskClothResult3DCache,
    private val task: ClothResultTask,
    private val params: ClothTaskParams
) {

    suspend fun build(): DisplayClothResult3D = coroutineScope {
        // A missing video URL fails before any download starts.
        val videoUrl = result.videoUrl ?: throw IllegalArgumentException("invalid videoUrl")
        val cacheFile = task.cacheFileOf(videoUrl)
        val removableFiles = arrayListOf<String>()
        val effect3D = params.effect3D
        val audioUrl = effect3D?.audioUrl
        val panorama = params.panorama
        // Panoramic results skip the audio step entirely.
        if (panorama) {
            task.download(videoUrl, cacheFile.absolutePath)
        } else {
            val audioResult = if (audioUrl.isNullOrEmpty()) {
                null
            } else {
                // The audio is resolved in a child of this scope and awaited at once, so a failure
                // there fails the build.
                async { AudioPathResolver.resolve(audioUrl) }
            }
            val audioPath = audioResult?.await()
            // A requested audio that yields no valid file is an error. If the next branch is
            // reached, no audio URL was given, so the plain video is used.
            if (!audioUrl.isNullOrEmpty() && !audioPath.isValidFile()) {
                throw Exception("invalid audio")
            } else if (!audioPath.isValidFile()) {
                task.download(videoUrl, cacheFile.absolutePath)
            } else {
                // The raw video gets its own temp file, named by the current time, because the
                // merged output goes to the cache file.
                val videoFile = File(StorageDirs.tempDir(), System.currentTimeMillis().toString())
                task.download(videoUrl, videoFile.absolutePath)
                if (!videoFile.isValidVideo()) {
                    videoFile.delete()
                    throw Exception("invalid video")
                } else {
                    // Listed as removable only after it passes the video check.
                    removableFiles += videoFile.absolutePath
                    val w = AudioVideoMerger(videoFile.absolutePath, audioPath!!, cacheFile.absolutePath)
                    try {
                        // Runs the merge and resumes with its outcome; a cancelled merge is stopped first
                        suspendCancellableCoroutine<Unit> { cont ->
                            runCatching {
                                w.merge()
                                cont.safetyResumeWith(Result.success(Unit))
                            }.exceptionOrNull()?.let { e ->
                                if (e is CancellationException) {
                                    // Only a cancellation exception stops the merger; any other
                                    // error just fails the continuation.
                                    w.cancel()
                                }
                                cont.safetyResumeWith(Result.failure(e))
                            }
                        }
                    } catch (e: Throwable) {
                        // On any failure, including cancellation, the merger is released and the
                        // temp video deleted before the error is rethrown.
                        w.release()
                        videoFile.delete()
                        throw e
                    }
                }
            }
        }
        // Checked on every path, so a bad download or merge leaves no cache file behind.
        if (!cacheFile.isValidVideo()) {
            cacheFile.delete()
            throw Exception("invalid video")
        }
        return@coroutineScope DisplayClothResult3D(cacheFile.absolutePath, panorama, removableFiles)
    }
}
