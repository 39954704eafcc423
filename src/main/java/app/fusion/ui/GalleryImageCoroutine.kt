/*
 * Suspending wrapper that adds the image file at path to the device gallery through ImageUtil.
 */
package app.fusion.ui

import com.tellavo.framework.util.ImageUtil

suspend fun addGalleryImage(path: String) {
    ImageUtil.addImageToGallery(path)
}
