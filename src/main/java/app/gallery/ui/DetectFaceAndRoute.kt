/*
 * Checks that a picked photo contains a face and, if it does, opens the makeup crop screen for it.
 * The path is resolved, checked as a file and compressed into a cache. If any of these steps
 * fails, the activity's loading view is dismissed and the function returns without a message. A
 * face count of zero or less shows a toast instead of cropping. The toast and the crop launch run
 * on the main dispatcher. The class wraps the function as a suspend lambda that takes a coroutine
 * scope.
 */
package app.gallery.ui

import android.net.Uri
import app.editor.template.CompressedImageCache
import app.crop.CropRequest
import com.tellavo.framework.ext.isValidFile
import com.zenmerex.moxie.crop.view.AddMakeupCropActivity
import com.zenmerex.moxie.crop.widget.CropImageView
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.moxie.gallery.model.MediaItem
import com.zenmerex.moxie.gallery.view.AddBeautyTargetActivity
import com.zenmerex.pep.R
import coroutine.CoroutineHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

suspend fun detectFaceAndRoute(activity: AddBeautyTargetActivity, item: MediaItem) {
    val fPath = try {
        item.ResolveFilePathCoroutine()
    } catch (t: Throwable) {
        null
    }
    if (!fPath.isValidFile()) {
        activity.loadingView.dismiss()
        return
    }
    val compressed = try {
        CompressedImageCache.compressToCache(fPath!!, 1920)
    } catch (t: Throwable) {
        null
    }
    if (compressed == null) {
        activity.loadingView.dismiss()
        return
    }
    val path = compressed.absolutePath
    // Face detection runs on the compressed copy rather than on the original file.
    val detectCount = LocalBeautyFaceManager.getFaceCount(path)
    if (detectCount <= 0) {
        CoroutineHelper.withDispatcher(Dispatchers.Main) {
            activity.loadingView.dismiss()
            activity.showToast(R.string.editor_face_not_detected_error)
        }
    } else {
        CoroutineHelper.withDispatcher(Dispatchers.Main) {
            activity.loadingView.dismiss()
            val request = CropRequest.createCropRequest(Uri.fromFile(compressed))
            request.options.apply {
                cropShape = 1
                multiTouch = false
                fixAspectRatio = true
                rotation = 0f
                showProgressBar = false
                guidelines = CropImageView.Guidelines.OFF
                autoZoomEnabled = true
            }
            request.setOutputSize(3, 4)
            val intent = request.start(activity, AddMakeupCropActivity::class.java)
            // The publish flag defaults to true when the launching intent lacks it. It is
            // forwarded with the source key so the crop screen receives both.
            val publish = activity.intent.getBooleanExtra("publish",
                true)
            intent.putExtra("key_source",
                activity.intent.getStringExtra("key_source"))
            intent.putExtra("auto publish", publish)
            // The result comes back to this activity under request code 203.
            activity.startActivityForResult(intent, 203)
        }
    }
}

/** Runs [detectFaceAndRoute] for the picked item in the screen's coroutine scope. */
internal class DetectFaceAndRoute(
    private val activity: AddBeautyTargetActivity,
    private val item: MediaItem
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = detectFaceAndRoute(activity, item)
}
