/*
 * A web screen whose PickerBridge presenter can open the gallery and get the picked media back.
 * The bridge receives galleryLauncher. Its PickerParameters are turned into GalleryParams, and
 * GalleryActivity is launched. The returned intent is parsed into MediaItems, which go back to the
 * presenter's uploadItems. The launcher is registered in a field initializer, so registration
 * happens while the activity is being constructed, before it starts.
 */
package com.zenmerex.moxie.home.view

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import androidx.activity.result.contract.ActivityResultContract
import app.h5.payment.webview.WebViewHolder
import app.picker.bridge.PickerBridge
import app.picker.bridge.PickerParameters
import com.zenmerex.moxie.gallery.model.MediaItem
import com.zenmerex.moxie.gallery.view.GalleryActivity
import com.zenmerex.moxie.h5.view.WebActivity

class SubmitContributionActivity : WebActivity<PickerBridge>() {
    private val galleryLauncher = registerForActivityResult(object : ActivityResultContract<PickerParameters, List<MediaItem>>() {
        override fun createIntent(context: Context, input: PickerParameters): Intent {
            // Both checks use contains on fileTypes with the literal strings "image" and "video".
            val hasImage = input.fileTypes.contains("image")
            val hasVideo = input.fileTypes.contains("video")
            val params = GalleryActivity.GalleryParams(
                when {
                    hasImage && hasVideo -> 3
                    hasVideo -> 2
                    else -> 1
                },
                input.title,
                input.numberOfFiles
            )
            return GalleryActivity.newIntent(context, params)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): List<MediaItem> {
            // A null intent yields an empty list, so the result callback always receives a list.
            return intent?.let { GalleryActivity.extractMediaItems(resultCode, it) } ?: emptyList()
        }
    }) {
        // If there is no presenter at this point, the picked items are dropped.
        getPresenter()?.uploadItems(it)
    }

    override fun createPresenter(webView: WebView): PickerBridge {

        // The bridge also gets this activity's lifecycle along with the launcher.
        return PickerBridge(WebViewHolder(webView), galleryLauncher, lifecycle)
    }

    companion object SubmitContributionNavigator {
        /**
         * A null source becomes "update_contribute". needLogin and showTitle are passed unchanged
         * to WebActivity.buildIntent.
         */
        fun start(context: Context, needLogin: Boolean = false,showTitle: Boolean = true, source : String? = null) {
            val intent = Intent(context, SubmitContributionActivity::class.java)
            context.startActivity(
                WebActivity.buildIntent(
                    context,
                    intent,
                    null,
                    source ?: "update_contribute",
                    needLogin,
                    showTitle
                )
            )
        }
    }
}
