/*
 * Uploads a picked image and returns the guid the server assigns to it. The guid is recorded in
 * the makeup result cache under the image's uri and content MD5. The request parts are built
 * before the mutex is taken. The cache lookup, upload and store then run under the mutex, so an
 * upload always sees the guid stored by the one before it. The previous guid for the uri, if any,
 * is sent as "old_guid" so the server can link the new upload to it.
 */
package app.editor.template

import android.content.Context
import android.net.Uri
import app.cache.store.ClipCategory
import coroutine.CoroutineHelper
import app.fusion.api.ImageUploadApi
import app.fusion.task.UriBitmapLoader
import com.tellavo.framework.util.MD5Util
import com.zenmerex.moxie.fusion.bean.ImagePickType
import kotlin.Lazy
import kotlinx.coroutines.sync.Mutex
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object ImageSaverHolder : FusionResultCache(ClipCategory.MAKEUP) {

    private val serviceLazy: Lazy<ImageUploadApi> = lazy(UploadServiceProvider)

    // One upload at a time.
    private val mutex = Mutex()

    @Throws(Exception::class)
    override suspend fun computeResultPath(
        context: Context,
        uri: Uri,
        type: ImagePickType,
        source: EntrySource?
    ): String {
        // The work runs on the IO dispatcher, because it reads files and makes a blocking network
        // call.
        return CoroutineHelper.withContext(kotlinx.coroutines.Dispatchers.IO) {
            // If the MD5 cannot be computed, the upload still goes ahead, but its result is not
            // stored in the cache.
            val md5 = runCatching {
                MD5Util.fileMD5(context, uri)
            }.getOrNull()

            val uriInfo = UriBitmapLoader.decodeUriInfo(uri)
            val part = MultipartBody.Part.createFormData(
                "pic",
                "tmp_name",
                RequestBody.create(
                    MediaType.parse("application/octet-stream"),
                    uriInfo.byteArray
                )
            )

            // Included only when a source with a description is given.
            val sourcePart =
                source?.desc?.let { MultipartBody.Part.createFormData("source", it) }
            val picType = MultipartBody.Part.createFormData("pic_type", type.code.toString())

            // Locked manually and released in finally, so an upload error cannot leave the mutex
            // held.
            mutex.lock()
            try {
                val cacheResult = fetchCachedSuspend(context, uri)
                val oldGuid = cacheResult?.guid
                val oldGuidPart =
                    oldGuid?.let { MultipartBody.Part.createFormData("old_guid", it) }

                val result =
                    service.uploadImage(
                        part,
                        oldGuidPart,
                        sourcePart,
                        picType
                    )
                val newGuid = result.data.guid
                if (md5 != null) {
                    storeResult(uri, md5, newGuid)
                }
                newGuid
            } finally {
                mutex.unlock()
            }
        }
    }

    private val service: ImageUploadApi
        get() = serviceLazy.value

}
