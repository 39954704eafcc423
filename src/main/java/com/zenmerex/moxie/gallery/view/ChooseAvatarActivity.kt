/*
 * Gallery screen for choosing an avatar. A single picked item is checked first; if it passes,
 * AvatarCropTask runs on the main dispatcher. When a launched activity returns an intent with a
 * result guid, read with CropAvatarActivity's key, the guid is passed back to this activity's
 * caller with RESULT_OK and the screen finishes.
 */
package com.zenmerex.moxie.gallery.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.gallery.filter.IncapableCause
import app.gallery.ui.AvatarCropTask
import com.zenmerex.moxie.gallery.model.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChooseAvatarActivity : GalleryActivity() {

    companion object {
        fun start(activity: Activity, requestCode: Int, title: String, outputUri: Uri) {
            val intent = Intent(activity, ChooseAvatarActivity::class.java)
            intent.putExtra("gallery params", GalleryParams(title = title))
            intent.putExtra("output_uri", outputUri)
            launch(activity, requestCode, intent)
        }

        /**
         * Reads the same result_guid extra that resultLauncher writes.
         */
        fun getResultGuid(resultIntent: Intent): String? {
            return resultIntent.getStringExtra("result_guid")
        }
    }

    /**
     * Registered when the activity is constructed, because the Activity Result API requires
     * registration before the activity starts. The result code is not checked; only the presence
     * of a guid matters.
     */
    val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            it.data?.let { intent ->
                CropAvatarActivity.getResultGuid(intent)?.let { guid ->
                    val data = Intent()
                    data.putExtra("result_guid", guid)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }
        }

    override fun finishWithSingleItem(view: View?, position: Int, item: MediaItem) {
        // An invalid item shows its IncapableCause and stops here, so no crop starts.
        item.checkValid()?.let {
            IncapableCause.show(this, it)
            return
        }
        lifecycleScope.launch(
            Dispatchers.Main,
            block = AvatarCropTask(this@ChooseAvatarActivity, item)
        )
    }

}
