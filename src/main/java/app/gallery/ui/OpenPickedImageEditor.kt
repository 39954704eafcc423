/*
 * Resolves the picked item's file path on the IO dispatcher. When the path is a valid file, opens
 * the image editor on that single photo.
 */
package app.gallery.ui

import com.tellavo.framework.ext.isValidFile
import com.zenmerex.moxie.gallery.entity.Photo
import com.zenmerex.moxie.gallery.model.MediaItem
import com.zenmerex.moxie.gallery.view.CropConfig
import com.zenmerex.moxie.gallery.view.EditorItem
import com.zenmerex.moxie.gallery.view.ImageEditorActivity
import com.zenmerex.moxie.gallery.view.PublishDescImgPickerActivity
import coroutine.CoroutineHelper
import kotlinx.coroutines.Dispatchers

suspend fun openPickedImageEditor(activity: PublishDescImgPickerActivity, item: MediaItem) {
    val path = CoroutineHelper.withDispatcher(Dispatchers.IO) {
        try {
            item.getFilePath().blockingGet()
        } catch (t: Throwable) {
            null
        }
    }
    // Otherwise, including when the lookup throws, the function returns without opening anything.
    if (path.isValidFile()) {
        val photo = Photo(path!!)
        val items = arrayListOf(EditorItem(photo, CropConfig(false)))
        ImageEditorActivity.start(activity, items, 0, 153)
    }
}
