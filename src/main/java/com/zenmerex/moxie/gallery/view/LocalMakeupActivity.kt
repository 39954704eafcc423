/*
 * A GalleryActivity that does not return a single pick: it runs makeup extraction on it instead.
 * finishWithSingleItem resolves the item's file path off the main thread and starts
 * MakeupExtractTask on that file. handleError and onTargetSelectedFor are public entry points. The
 * first toasts a failure message; the second turns the chosen face info into a ClipTarget and ends
 * the screen with it.
 */
package com.zenmerex.moxie.gallery.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.fusion.clip.Statistics
import app.gallery.ui.MakeupExtractTask
import app.gallery.ui.ResolveFilePathCoroutine
import com.tellavo.framework.ext.isValidFile
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.moxie.gallery.model.MediaItem
import com.zenmerex.moxie.search.presenter.ExtractMakeupViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Local makeup: the gallery picker; the picked photo's makeup is extracted (MakeupExtractTask) and
 * the screen finishes with it as a ClipTarget under "result_extract".
 */
class LocalMakeupActivity : GalleryActivity() {

    companion object {
        fun createIntent(context: Context, publish: Boolean): Intent {
            val intent = Intent(context, LocalMakeupActivity::class.java)
            // The picker opens with default GalleryParams.
            intent.putExtra("gallery params", GalleryParams())
            intent.putExtra("publish", publish)
            return intent
        }

        fun getClipTarget(intent: Intent): ClipTarget? {
            // Reads the key that onTargetSelectedFor writes; a result without it gives null.
            return intent.getParcelableExtra("result_extract")
        }
    }

    val vm: ExtractMakeupViewModel by viewModels()

    override fun finishWithSingleItem(view: View?, position: Int, item: MediaItem) {
        lifecycleScope.launch(Dispatchers.Main) {
            // Path resolution can touch storage, so it runs on the IO dispatcher, and the
            // coroutine resumes on Main to start the task.
            val path = withContext(Dispatchers.IO) { item.ResolveFilePathCoroutine() }
            // An unusable path stops here with no message, and the screen stays open.
            if (path.isValidFile()) {
                MakeupExtractTask(this@LocalMakeupActivity, Uri.fromFile(File(path!!))).run()
            }
        }
    }

    fun handleError(e: Throwable) {
        Toaster.show(e.message, Toaster.LENGTH_SHORT)
    }

    fun onTargetSelectedFor(info: LocalBeautyFaceManager.LocalTargetInfo) {
        lifecycleScope.launch {
            // When convertToTarget gives null, no result is set and the screen stays open.
            info.convertToTarget(Statistics.PageSource.LOCAL)?.let {
                setResult(Activity.RESULT_OK, Intent().putExtra("result_extract", it))
                finish()
            }
        }
    }
}
