/*
 * Gallery screen for picking a beauty target. Tapping a single item shows the loading view and
 * runs DetectFaceAndRoute on the IO dispatcher. For request code 203, the origin and cropped paths
 * are passed back to the caller. When a display path was given at launch, the cropped file is
 * moved there. The activity registers with the default EventBus in onCreate, unregisters in
 * onDestroy, and finishes when a ClipPublishedEvent arrives.
 */
package com.zenmerex.moxie.gallery.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.clip.event.ClipPublishedEvent
import app.gallery.ui.BeautyGuideClickListener
import app.gallery.ui.DetectFaceAndRoute
import com.zenmerex.moxie.gallery.model.MediaItem
import com.zenmerex.moxie.usercenter.view.MakeUpGuideVideoActivity
import com.zenmerex.pep.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class AddBeautyTargetActivity : GalleryActivity() {

    companion object {
        /**
         * onActivityResult reads two of these extras back: display path is where the cropped
         * output is copied, and close page decides whether the screen finishes after a 203 result.
         */
        fun start(
            pActivity: Activity,
            requestCode: Int,
            displayPath: String?,
            title: String?,
            publish: Boolean,
            source: String,
            closePage: Boolean
        ) {
            val intent = Intent(pActivity, AddBeautyTargetActivity::class.java)
            intent.putExtra("gallery params", createParams(title))
            intent.putExtra("publish", publish)
            intent.putExtra("key_source", source)
            intent.putExtra("close page", closePage)
            intent.putExtra("display path", displayPath)
            GalleryActivity.launch(pActivity, requestCode, intent)
        }

        /**
         * Sets the same extras as start, but launches through GalleryActivity.launchWithFragment
         * from the given fragment.
         */
        fun startFromFragment(
            pFragment: Fragment,
            requestCode: Int,
            displayPath: String?,
            title: String?,
            publish: Boolean,
            source: String,
            closePage: Boolean
        ) {
            val intent = Intent(pFragment.context, AddBeautyTargetActivity::class.java)
            intent.putExtra("gallery params", createParams(title))
            intent.putExtra("publish", publish)
            intent.putExtra("key_source", source)
            intent.putExtra("close page", closePage)
            intent.putExtra("display path", displayPath)
            GalleryActivity.launchWithFragment(pFragment, requestCode, intent)
        }

        fun createParams(title: String?): GalleryParams {
            return GalleryParams(title = title)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_add_beauty_target
    }

    override fun finishWithSingleItem(view: View?, position: Int, item: MediaItem) {
        loadingView.show()
        // The job runs in this activity's lifecycleScope, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch(
            Dispatchers.IO,
            block = DetectFaceAndRoute(this@AddBeautyTargetActivity, item)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 203) {
            // A cancelled crop returns here, so the close page check below is skipped and the
            // gallery stays open.
            if (resultCode == Activity.RESULT_CANCELED) return
            // The result is set before the file copy, so the caller still gets the cropped path if
            // the copy later fails.
            if (resultCode == Activity.RESULT_OK) {
                // 获取原始路径与输出路径
                val originalVideoPath = data?.getStringExtra("origin path")
                val croppedVideoPath = data?.getStringExtra("output path")
                val intent = Intent()
                intent.putExtra("origin path", originalVideoPath)
                intent.putExtra("display path", croppedVideoPath)
                setResult(Activity.RESULT_OK, intent)
                // 将输出文件转存到传入的显示路径，然后删除输出文件
                val displayVideoCacheDir = getIntent().getStringExtra("display path")
                // The copy runs only when the caller gave a display path and the crop produced an
                // output path; otherwise the result keeps the cropped path.
                if (displayVideoCacheDir != null && croppedVideoPath != null) {
                    try {
                        // The display path is opened as a file, which FileOutputStream creates or
                        // truncates. use closes both channels even if transferFrom throws.
                        FileInputStream(croppedVideoPath).channel.use { fromChannel ->
                            FileOutputStream(displayVideoCacheDir).channel.use { toChannel ->
                                toChannel.transferFrom(fromChannel, 0, fromChannel.size())
                            }
                        }
                        // Reached only after the copy returns. The crop output is deleted and the
                        // result is set again, so display path now names the copy.
                        File(croppedVideoPath).delete()
                        intent.putExtra("display path", displayVideoCacheDir)
                        setResult(Activity.RESULT_OK, intent)
                    } catch (e: Exception) {
                        // 转存失败时忽略
                    }
                }
            }
            // Runs for every result with code 203 that was not cancelled, including result codes
            // other than RESULT_OK.
            if (getIntent().getBooleanExtra("close page", false)) {
                finish()
            }
        }
    }

    /**
     * Delivered on the main thread whenever a ClipPublishedEvent is posted to the default bus
     * while this activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClipPublished(event: ClipPublishedEvent) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered check keeps EventBus from throwing when this subscriber is already
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        findViewById<FrameLayout>(com.zenmerex.moxie.R.id.vgGuide).setOnClickListener(BeautyGuideClickListener(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Opens the makeup guide video with request code 153. onActivityResult in this class acts only
     * on 203, so the code here does not act on that result.
     */
    override fun onPlaceholderClick() {
        MakeUpGuideVideoActivity.start(this@AddBeautyTargetActivity,
            153
        )
    }

}
