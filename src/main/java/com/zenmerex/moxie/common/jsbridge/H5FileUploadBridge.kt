/*
 * Lets a web page pick images or videos from the in-app gallery and upload them. pickFile checks
 * storage permission and opens the gallery. The chosen paths go into pickedPaths, and PNG data-URL
 * thumbnails go back to the page through host together with pendingPath. uploadFile accepts only a
 * path already in pickedPaths, so pickFile must run before uploadFile for any given file. Each
 * upload runs as a coroutine kept in taskMap under its task id, which lets cancelUploadTask stop
 * it and report status -1.
 */
package com.zenmerex.moxie.common.jsbridge

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Size
import android.webkit.JavascriptInterface
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import app.core.base.globals.AppGlobals
import com.bumptech.glide.Glide
import com.tellavo.permission.PermissionUtil
import com.google.gson.Gson
import com.zenmerex.moxie.coroutine.safeLaunch
import com.zenmerex.moxie.gallery.model.MediaItem
import com.zenmerex.moxie.gallery.view.GalleryActivity
import com.zenmerex.moxie.upload.api.UploadApi
import com.zenmerex.moxie.upload.bridge.PickFileParams
import com.zenmerex.moxie.upload.bridge.UploadBridgeHost
import com.zenmerex.moxie.upload.bridge.UploadStatus
import com.zenmerex.moxie.upload.bridge.UploadTaskResult
import com.zenmerex.moxie.upload.bridge.WebUploadBridgeHost
import com.zenmerex.moxie.web.bridge.BaseJsBridge
import com.zenmerex.moxie.web.bridge.JsBridgeView
import com.zenmerex.pep.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLEncoder
import java.util.Collections
import java.util.HashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.roundToInt
import okhttp3.MultipartBody
import okhttp3.RequestBody

class H5FileUploadBridge(
    view: JsBridgeView,
    val lifecycle: Lifecycle
) : BaseJsBridge<UploadBridgeHost>(view) {

    /**
     * Set by pickFile and passed back with the pick result. A second pickFile before the first
     * returns overwrites it, so both results then carry the later path.
     */
    private var pendingPath: String? = null

    /**
     * Only files picked through pickFile may be uploaded; synchronized because JavaScript interface
     * calls arrive off the main thread.
     */
    private val pickedPaths: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())

    private val uploadApi by lazy { com.galravan.radar.core.api.ApiRequests.createService(UploadApi::class.java) }

    private val gson by lazy { Gson() }
    /**
     * Registered lazily, on the first pickFile call. The contract turns PickFileParams into a
     * gallery intent and the result back into MediaItems.
     */
    private val galleryLauncher by lazy {
        view.registerForActivityResult(
            object : ActivityResultContract<PickFileParams, List<MediaItem>>() {
                override fun createIntent(context: Context, input: PickFileParams): Intent {
                    val canAddImg = input.acceptTypes.contains("image")
                    val canAddVideo = input.acceptTypes.contains("video")
                    val type = when {
                        canAddImg && canAddVideo -> 3
                        canAddVideo -> 2
                        else -> 1
                    }
                    return GalleryActivity.newIntent(
                        context, GalleryActivity.GalleryParams(
                            type,
                            input.minCount,
                            input.maxCount
                        )
                    )
                }

                override fun parseResult(resultCode: Int, intent: Intent?): List<MediaItem> {
                    // A missing result intent yields an empty list, so the page still gets a pick
                    // callback, with no thumbnails.
                    return intent?.let { GalleryActivity.parseResult(resultCode, it) } ?: emptyList()
                }
            },
            object : ActivityResultCallback<List<MediaItem>> {
                override fun onActivityResult(result: List<MediaItem>) {
                    // Paths are recorded before thumbnails are built, so a file whose thumbnail
                    // fails can still be uploaded.
                    pickedPaths.addAll(result.map { it.requestPath })
                    lifecycle.coroutineScope.safeLaunch {
                        val dataUrls = withContext(Dispatchers.IO) {
                            // mapNotNull drops items whose thumbnail is null. dataUrls can then be
                            // shorter than result, and positions no longer line up with the picked
                            // items.
                            result.mapNotNull { item ->
                                loadThumbnail(File(item.requestPath), Size(item.width, item.height))
                                    ?.let { encodeBitmapToDataUrl(it) }
                            }
                        }
                        host?.onPickResult(pendingPath, dataUrls)
                    }
                }
            })
    }

    /**
     * Each access builds a new WebUploadBridgeHost around the current view.
     */
    override val host: UploadBridgeHost?
        get() = WebUploadBridgeHost(view.toThemeUIView())

    /**
     * Maps task id to its upload Job. A repeated task id replaces the stored Job, so
     * cancelUploadTask then reaches only the latest one.
     */
    val taskMap by lazy { HashMap<String, Job>() }

    @JavascriptInterface
    fun pickFile(data: String) {
        requestStoragePermission {
            // Parsing happens only once permission is granted. If permission is refused, the page
            // receives no callback at all.
            val param = gson.fromJson(data, PickFileParams::class.java)
            pendingPath = param.path
            galleryLauncher.launch(param)
        }
    }

    @JavascriptInterface
    fun uploadFile(taskId: String, fileUrl: String, passThroughParams: String) {
        // A path the user did not pick here is refused with status -2, and nothing is read.
        if (!pickedPaths.contains(fileUrl)) {
            host?.onUploadResult(UploadTaskResult(taskId, UploadStatus(-2, null)))
            return
        }
        val deffer = lifecycle.coroutineScope.safeLaunch {
            // The form file name is the URL-encoded full path, and the body streams the file from
            // disk.
            val picPart = MultipartBody.Part.createFormData(
                "pic", URLEncoder.encode(fileUrl),
                RequestBody.create(
                    MultipartBody.FORM,
                    File(fileUrl)
                )
            )
            val source = MultipartBody.Part.createFormData(
                "source",
                "update_contribute"
            )
            val taskResult = try {
                val result = uploadApi.uploadImage(picPart, source)
                UploadTaskResult(
                    taskId,
                    UploadStatus.success(),
                    null,
                    result.data.guid
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                UploadTaskResult(taskId, UploadStatus(-2, e.message))
            }
            host?.onUploadResult(taskResult)
            // The entry is removed only after the result is sent.
            taskMap.remove(taskId)
        }
        taskMap[taskId] = deffer
    }

    @JavascriptInterface
    fun cancelUploadTask(taskId: String) {
        // An unknown or already finished task id returns without any callback.
        val d = taskMap.remove(taskId) ?: return
        d.cancel()
        host?.onUploadResult(UploadTaskResult(taskId, UploadStatus(-1, null)))
    }

    fun requestStoragePermission(grantedCallback: () -> Unit) {
        // Without a context, grantedCallback never runs.
        val context = view.toThemeUIView().context ?: return
        if (PermissionUtil.a(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            grantedCallback()
        } else {
            PermissionUtil.b.a.a(
                context,
                PermissionUtil.Permission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    AppGlobals.getApp().getString(R.string.gallery_permission),
                    AppGlobals.getApp().getString(R.string.moxie_need_storage_permission_to_pick_img)
                ),
                object : PermissionUtil.c {
                    // Only a grant continues. showedRationale is ignored.
                    override fun onResult(granted: Boolean, showedRationale: Boolean) {
                        if (granted) {
                            grantedCallback()
                        }
                    }
                }
            )
        }
    }

    private fun loadThumbnail(file: File, size: Size): Bitmap? {
        val width = size.width
        val height = size.height
        // Example: a 4000x3000 item gives scale 0.05 and a 200x150 Glide load. submit().get()
        // blocks, which is why it is called inside Dispatchers.IO. Items whose longer side is 200
        // or less are decoded at full size.
        val longSide = max(width, height).toFloat()
        // Downscale so that the longer side is at most 200px
        return if (longSide > 200f) {
            val scale = 200f / longSide
            Glide.with(AppGlobals.getApp()).asBitmap().load(file)
                .override((width * scale).roundToInt(), (scale * height).roundToInt())
                .submit().get()
        } else {
            BitmapFactory.decodeFile(file.absolutePath)
        }
    }

    fun encodeBitmapToDataUrl(tmp: Bitmap): String {
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 has no effect. Base64.DEFAULT wraps lines
        // every 76 characters.
        tmp.compress(Bitmap.CompressFormat.PNG, 100, stream)
        val encode = Base64.encodeToString(
            stream.toByteArray(),
            Base64.DEFAULT
        )
        // The %1s width only pads shorter strings, so this yields "data:image/png;base64,"
        // followed by the encoded data.
        return String.format("data:%1s;base64,%2s", "image/png", encode)
    }

    companion object

}
