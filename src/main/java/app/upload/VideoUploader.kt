/*
 * Sends a local video to the upload API as a multipart "file" part. An optional highlight moment
 * is added as a second body, serialized to JSON by Gson. The reply's guid, cover and url are
 * copied into an UploadResult. The API client and Gson are built lazily on the first upload. Any
 * exception is passed to a shared handler, and the method returns null.
 */
package app.upload

import app.picker.api.ImageUploadApi
import com.tellavo.framework.mvp.BaseSubscriber
import com.google.gson.Gson
import com.zenmerex.moxie.common.bean.UploadVideoResult
import kotlinx.coroutines.CoroutineScope
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class VideoUploader(scope: CoroutineScope) {
    private val api: Lazy<ImageUploadApi> = lazy(ApiProvider)
    private val gson: Lazy<Gson> = lazy(GsonProvider)

    suspend fun upload(
        localFile: File,
        mime: MediaType,
        moment: VideoHighlightMoment?
    ): UploadResult? {
        val requestFile: RequestBody = RequestBody.create(mime, localFile)
        val body: MultipartBody.Part =
            MultipartBody.Part.createFormData("file", localFile.name, requestFile)

        // With no moment, meta and momentMeta stay null, and uploadVideo receives null for the
        // second part.
        val meta = moment?.let { gson.value.toJson(it) }

        val momentMeta = if (meta != null) {
            RequestBody.create(MediaType.parse("multipart/form-data"), meta)
        } else null

        val response = try {
            val data = api.value.uploadVideo(body, momentMeta)
            // If data is not an UploadVideoResult, the cast throws ClassCastException, which the
            // catch below turns into null.
            val video = data.data as UploadVideoResult
            UploadResult(video.guid, video.cover, video.url)
        } catch (ex: Exception) {
            var cause: Throwable? = ex
            // A RuntimeException that wraps a cause passes that cause to the handler. Any other
            // exception is passed as itself.
            if (ex is RuntimeException) {
                ex.cause?.let {
                    cause = it
                }
            }
            cause?.let { BaseSubscriber.SimpleResultHandler.handleException(it) }
            // Null tells the caller the upload failed.
            null
        }
        return response
    }
}
