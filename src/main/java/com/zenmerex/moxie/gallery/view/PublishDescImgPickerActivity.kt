/*
 * A GalleryActivity whose picks all go to the image editor instead of straight back to the caller.
 * A single tap and the multi-select next button each pass the items to editor helpers in a
 * main-thread coroutine. onActivityResult passes a confirmed editor result through unchanged, so
 * getPickedPhotos can parse it with ImageEditorActivity's parser. The "detect face" flag that
 * launch stores is read back when the CropConfig is built.
 */
package com.zenmerex.moxie.gallery.view

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.gallery.ui.checkedItemsEditor
import app.gallery.ui.openPickedImageEditor
import com.zenmerex.moxie.gallery.entity.Photo
import com.zenmerex.moxie.gallery.model.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Picks the description images of a makeup publish: up to maxCount photos, which go through the
 * image editor (request 153) before the edited photos are returned to the caller.
 */
class PublishDescImgPickerActivity : GalleryActivity() {

    companion object {
        fun launch(activity: Activity, requestCode: Int, maxCount: Int, detectFace: Boolean) {
            val intent = Intent(activity, PublishDescImgPickerActivity::class.java)
            // Only the selection limit is set; the other GalleryParams keep their defaults.
            intent.putExtra("gallery params", GalleryParams(maxSelectCount = maxCount))
            intent.putExtra("detect face", detectFace)
            GalleryActivity.launch(activity, requestCode, intent)
        }

        /** The photos the editor returned, read from the result this screen passes on. */
        fun getPickedPhotos(data: Intent): List<Photo> {
            // Parses the same intent that onActivityResult forwards as this screen's result.
            return ImageEditorActivity.parseEditResult(data)
        }
    }

    /** With a limit of one, a tap on a photo opens it in the editor at once. */
    override fun finishWithSingleItem(view: View?, position: Int, item: MediaItem) {
        lifecycleScope.launch(Dispatchers.Main) {
            // lifecycleScope cancels this if the activity is destroyed before the editor opens.
            openPickedImageEditor(this@PublishDescImgPickerActivity, item)
        }
    }

    /** The next-step button sends every checked photo to the editor, cropped as the caller asked. */
    override fun finishWithResult(checkedList: ArrayList<MediaItem>) {
        // Falls back to false when the caller never set the flag.
        val config = CropConfig(intent.getBooleanExtra("detect face", false))
        lifecycleScope.launch(Dispatchers.Main) {
            checkedItemsEditor(checkedList, arrayListOf(), this@PublishDescImgPickerActivity, config)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A confirmed edit ends the picker with the editor's photos; leaving the editor keeps the
        // picker open so the choice can be changed.
        if (requestCode == 153 && resultCode == Activity.RESULT_OK && data != null) {
            // The editor's intent is forwarded as it is, so the caller sees exactly what the
            // editor returned.
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
