/*
 * Receives zoom-start, item-click and preview-tap events from the preview adapter.
 */
package app.gallery.adapter

import com.zenmerex.moxie.gallery.entity.Photo

interface PreviewCallback {

    fun onZoomStart()

    fun onPhotoClick(position: Int, photo: Photo)

    fun onPreviewTap()

}
