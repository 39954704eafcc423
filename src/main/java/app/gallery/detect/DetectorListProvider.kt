/*
 * Supplies a new synchronized list for the shared detect-info history.
 */
package app.gallery.detect

import app.util.CommonUtils

internal object DetectorListProvider : () -> MutableList<DetectImgInfo> {
    override fun invoke(): MutableList<DetectImgInfo> {
        return CommonUtils.newSynchronizedList()
    }
}
