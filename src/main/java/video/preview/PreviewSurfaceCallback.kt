/*
 * Bridges SurfaceHolder events to MakeVideoTestActivity's render thread. Surface creation starts
 * the thread. Each size change is posted to the render handler, which then sets up the surface and
 * records the new width and height.
 */
package video.preview

import android.view.SurfaceHolder
import com.zenmerex.moxie.video.test.MakeVideoTestActivity

internal class PreviewSurfaceCallback(
        private val activity: MakeVideoTestActivity
) : SurfaceHolder.Callback {

    companion object {
        /**
         * Throws if getRenderThread returns null at the time the posted work runs.
         */
        private fun applySurfaceSize(holder: SurfaceHolder?,
                                     activity: MakeVideoTestActivity,
                                     width: Int,
                                     height: Int) {
            // A null holder skips the surface setup, but the stored width and height are still
            // updated.
            holder?.let {
                activity.getRenderThread()!!.setupSurface(it.surface, width, height)
            }
            activity.getRenderThread()!!.apply {
                this.width = width
                this.height = height
            }

        }
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        // Throws if getRenderHandler returns null when the size change arrives.
        activity.getRenderHandler()!!.post {
            applySurfaceSize(holder, activity, width, height)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {

    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        activity.startRenderThreadFromActivity()
    }
}
