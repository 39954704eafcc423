/*
 * Resolves each checked media item to a file path on the IO dispatcher, wraps the paths as editor
 * items sharing one crop config, appends them to the caller's list and opens the image editor at
 * that list's first entry.
 */
package app.gallery.ui

import coroutine.CoroutineHelper
import com.zenmerex.moxie.gallery.entity.Photo
import com.zenmerex.moxie.gallery.model.MediaItem
import com.zenmerex.moxie.gallery.view.CropConfig
import com.zenmerex.moxie.gallery.view.EditorItem
import com.zenmerex.moxie.gallery.view.ImageEditorActivity
import com.zenmerex.moxie.gallery.view.PublishDescImgPickerActivity
import kotlinx.coroutines.Dispatchers

suspend fun checkedItemsEditor(
    checkedList: ArrayList<MediaItem>,
    imgList: ArrayList<EditorItem>, activity: PublishDescImgPickerActivity, config: CropConfig,
) {
    val items = checkedList.mapNotNull { item ->
        CoroutineHelper.withDispatcher(Dispatchers.IO) {
            try {
                // A lookup that throws yields null, which mapNotNull then drops from the batch.
                item.getFilePath().blockingGet()
            } catch (t: Throwable) {
                null
            }
        }
    }
    imgList.addAll(items.map {
        EditorItem(Photo(it), config)
    })
    ImageEditorActivity.start(activity, imgList, 0, 153)
}
