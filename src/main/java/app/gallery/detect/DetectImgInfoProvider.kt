/*
 * Each call returns a new empty synchronized list; iterating it still needs manual
 * synchronization.
 */
package app.gallery.detect

import java.util.Collections

object DetectImgInfoProvider : () -> MutableList<DetectImgInfo> {
    override fun invoke(): MutableList<DetectImgInfo> {
        return Collections.synchronizedList(arrayListOf<DetectImgInfo>())
    }
}
