/*
 * Exposes JavaScript-callable methods that let a web page pick local images and upload them.
 * pickFile checks storage permission, parses the JSON parameters, stores the request id and
 * launches the picker. The picked items come back through uploadItems, which builds thumbnails on
 * the IO dispatcher, records the paths and sends them to the page under the stored request id.
 * uploadFile accepts only those recorded paths and starts one lifecycle-scoped coroutine per task
 * id. Its Job is kept in taskMap so cancelUploadTask can stop it, and every reply is posted
 * through MomoMainThreadExecutor to a WebViewBridge.
 */
package app.picker.bridge

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Size
import android.webkit.JavascriptInterface
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import app.device.AppStorage
import app.picker.api.ImageUploadApi
import app.webview.bridge.BasePresenter2
import app.webview.bridge.WebViewHost
import com.bumptech.glide.Glide
import app.net.ApiClient
import com.tellavo.permission.PermissionUtil
import com.google.gson.Gson
import com.zenmerex.moxie.fusion.manager.getResultIfSuccess
import com.zenmerex.moxie.gallery.model.LocalMediaItem
import com.zenmerex.moxie.gallery.model.MediaItem
import com.zenmerex.pep.R
import com.mm.mmutil.task.MomoMainThreadExecutor
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLEncoder
import java.util.Collections
import java.util.HashMap
import kotlin.math.roundToInt
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PickerBridge(
    view: WebViewHost,
    private val pickLauncher: ActivityResultLauncher<PickerParameters>,
    private val lifecycle: Lifecycle
) : BasePresenter2<PickerView>(view) {

    /**
     * Written by pickFile and read by uploadItems; a later pickFile overwrites it, and picks that
     * arrive before any pickFile are dropped.
     */
    private var reqId: String? = null
    private val apiLazy = lazy {
        ApiClient.create(ImageUploadApi::class.java)
    }
    private val gsonLazy = lazy {
        Gson()
    }
    private val taskMapLazy = lazy {
        hashMapOf<String, Job>()
    }
    /**
     * Task id to running upload Job; an entry is removed when its job finishes or when
     * cancelUploadTask cancels it.
     */
    private val taskMap: HashMap<String, Job> by taskMapLazy
    /**
     * Paths already sent to the page by uploadItems; uploadFile refuses any path that is not in
     * this set.
     */
    private val pickedPaths: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())

    @JavascriptInterface
    fun pickFile(data: String) {
        // The picker launches only when permission is already held or is granted; on denial the
        // page gets no reply at all.
        requestStoragePermission {
            val parameters = gsonLazy.value.fromJson(data, PickerParameters::class.java)
            reqId = parameters.requestId
            pickLauncher.launch(parameters)
        }
    }

    @JavascriptInterface
    fun uploadFile(taskId: String, fileUrl: String, passThroughParams: String) {
        // An unrecognised path is answered at once with status -2, and no request is made.
        if (!pickedPaths.contains(fileUrl)) {
            val result = UploadTaskResult(taskId, Status(-2, null))
            currentView()?.let { view -> MomoMainThreadExecutor.post(UploadNotifier(view as WebViewBridge, result)) }
            return
        }
        val job = lifecycle.coroutineScope.launch {
            val picPart = MultipartBody.Part.createFormData(
                "pic",
                URLEncoder.encode(fileUrl),
                RequestBody.create(MultipartBody.FORM, File(fileUrl))
            )
            val sourcePart = MultipartBody.Part.createFormData("source", "update_contribute")
            // Any exception other than cancellation, including a missing data body, becomes status -2
            // with its message.
            val result = try {
                // On success the status is Status.EMPTY and the guid from the response body is
                // passed back to the page.
                val result = UploadTaskResult(
                    taskId, Status.EMPTY, null, apiLazy.value.uploadImage(picPart, sourcePart)
                        .getResultIfSuccess().guid
                )
                result
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                UploadTaskResult(taskId, Status(-2, e.message))
            }
            currentView()?.let {
                MomoMainThreadExecutor.post(UploadNotifier(it as WebViewBridge, result))
            }
            taskMap.remove(taskId)
        }
        taskMap[taskId] = job
    }

    @JavascriptInterface
    fun cancelUploadTask(taskId: String) {
        // Only a task that is still registered is cancelled and reported with status -1; an
        // unknown or finished id does nothing.
        taskMap.remove(taskId)?.let {
            it.cancel()
            val result = UploadTaskResult(taskId, Status(-1, null))
            currentView()?.let { view -> MomoMainThreadExecutor.post(UploadNotifier(view as WebViewBridge, result)) }
        }
    }

    fun currentView(): PickerView? {
        // A new WebViewBridge is built around the host's web view on each call and is never null,
        // so the callers' ?.let blocks always run.
        return WebViewBridge(view.webView)
    }

    fun uploadItems(items: List<MediaItem>) {
        lifecycle.coroutineScope.launch {
            val files = withContext(Dispatchers.IO) {
                // Items that are not LocalMediaItem are dropped, and each remaining photo becomes
                // an "image" entry.
                items.filterIsInstance<LocalMediaItem>().map {
                    val path = it.photo.path
                    val width = it.photo.width
                    val height = it.photo.height
                    // If scaling yields null, the thumbnail falls back to the plain file path.
                    val encodedString = scaleBitmap(File(path), Size(width, height))?.let { bitmap ->
                        encodeBitmap(bitmap)
                    } ?: path
                    PickerFile(path, "image", encodedString)
                }
            }
            // Without a stored request id, nothing is recorded in pickedPaths and nothing is sent.
            val requestId = reqId ?: return@launch
            pickedPaths.addAll(files.map { it.url })
            withContext(Dispatchers.Main) {
                val result = PickerResult(requestId, Status.EMPTY, files)
                currentView()?.let { MomoMainThreadExecutor.post(FilePickerNotifier(it as WebViewBridge, result)) }
            }
        }
    }

    private fun requestStoragePermission(grantedCallback: () -> Unit) {
        val context = view.webView.context ?: return
        if (PermissionUtil.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            grantedCallback.invoke()
            return
        }
        val permission = PermissionUtil.Permission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            AppStorage.application.getString(R.string.gallery_permission),
            AppStorage.application.getString(R.string.moxie_need_storage_permission_to_pick_img)
        )
        PermissionUtil.getInstance().requestPermission(
            context, permission
        ) { granted, _ ->
            if (granted) {
                grantedCallback.invoke()
            }
        }
    }

    // Thumbnails are limited to 200 px on their longer side.
    private fun scaleBitmap(input: File, size: Size): Bitmap? {
        var width: Int
        var height: Int
        with(size) {
            width = this.width
            height = this.height
        }
        val maxSize = 200
        // The scale factor uses the size from the media item, not from the file. For example,
        // 1000x500 gives 200/1000 = 0.2, so the target is 200x100, and 400x300 gives 0.5, so the
        // target is 200x150.
        val largestDimension = Math.max(width, height)
        val scaledBitmap: Bitmap?
        if (largestDimension > maxSize) {
            // submit().get() blocks the calling thread, which is why uploadItems calls this inside
            // Dispatchers.IO.
            scaledBitmap = Glide.with(AppStorage.application)
                .asBitmap()
                .load(input)
                .override(
                    (width * (maxSize / largestDimension.toFloat())).roundToInt(),
                    ((maxSize / largestDimension.toFloat()) * height).roundToInt()
                )
                .submit()
                .get()
        } else {
            // Images whose longer side is 200 px or less are decoded at full size.
            scaledBitmap = BitmapFactory.decodeFile(input.absolutePath)
        }
        return scaledBitmap
    }

    private fun encodeBitmap(bitmap: Bitmap): String {
        val bos = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
        val bytes = bos.toByteArray()
        // Base64.DEFAULT inserts line breaks into the encoded text.
        val encode = Base64.encodeToString(bytes, Base64.DEFAULT)
        // The result has the form "data:image/png;base64," followed by the encoded bytes.
        return String.format("data:%1s;base64,%2s", "image/png", encode)
    }

    companion object
}
