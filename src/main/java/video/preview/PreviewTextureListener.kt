/*
 * Forwards TextureView events to MakeVideoTestActivity's render thread by posting work to its
 * render handler. An available texture is passed to setupSurface along with its size, and a size
 * change updates only the thread's width and height. A missing handler, thread or texture quietly
 * skips the step instead of throwing.
 */
package video.preview

import android.graphics.SurfaceTexture
import android.view.TextureView
import com.zenmerex.moxie.video.test.MakeVideoTestActivity

internal class PreviewTextureListener(private val activity: MakeVideoTestActivity) : TextureView.SurfaceTextureListener {
    companion object {
        private fun postTextureAvailable(activity: MakeVideoTestActivity,
                                         texture: SurfaceTexture,
                                         width: Int,
                                         height: Int) {
            activity.getRenderThread()?.setupSurface(texture, width, height)
        }

        private fun postTextureSizeChanged(activity: MakeVideoTestActivity, width: Int, height: Int) {
            // The stored size changes here, but setupSurface is not called again, so the surface
            // keeps its original setup.
            activity.getRenderThread()?.apply {
                this.width = width
                this.height = height
            }
        }
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture?, width: Int, height: Int) {
        texture?.let {
            activity.getRenderHandler()?.post {
                postTextureSizeChanged(activity, width, height)
            }
        }
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture?) {
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture?): Boolean {
        // Returning true makes TextureView release the SurfaceTexture itself after this callback.
        return true
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture?, width: Int, height: Int) {
        // A null texture means nothing is posted, so setupSurface never runs for that event.
        texture?.let {
            activity.getRenderHandler()?.post {
                postTextureAvailable(activity, texture, width, height)
            }
        }
    }
}
