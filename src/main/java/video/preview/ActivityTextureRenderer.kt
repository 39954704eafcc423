/*
 * Texture output renderer whose width and height are read from the render thread's fields on every
 * call, so size updates made on that thread show up immediately.
 */
package video.preview

import com.zenmerex.moxie.video.test.MakeVideoTestActivity
import project.android.imageprocessing.input.GLTextureOutputRenderer

internal class ActivityTextureRenderer(private val activity: MakeVideoTestActivity.RenderThread) : GLTextureOutputRenderer() {

    override fun getHeight(): Int {
        return activity.height
    }

    override fun getWidth(): Int {
        return activity.width
    }
}
