/*
 * Adds the image file at the given path to the device gallery through ImageUtil.
 */
package app.fusion.ui

import com.tellavo.framework.util.ImageUtil

internal fun saveImageToGallery(path: String) {
    ImageUtil.addImageToGallery(path)
}
