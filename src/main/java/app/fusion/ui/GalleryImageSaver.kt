/*
 * Suspend block that adds the image at the given path to the gallery and returns ImageUtil's
 * result.
 */
package app.fusion.ui

import com.tellavo.framework.util.ImageUtil
import kotlinx.coroutines.CoroutineScope

class GalleryImageSaver(private val path: String) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        return ImageUtil.addImageToGallery(path)
    }
}
