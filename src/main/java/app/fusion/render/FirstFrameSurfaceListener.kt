/*
 * Clears the render view's pending state on the first frame pushed to the texture. It detaches
 * itself on that first update, so later frames never reach it, and it fires the callback only if
 * the surface was not already marked ready.
 */
package app.fusion.render

import android.graphics.SurfaceTexture
import com.tellavo.zao.recorder.widget.ImageTextureView
import com.zenmerex.moxie.fusion.widget.RenderTextureView

class FirstFrameSurfaceListener(private val renderView: RenderTextureView) : ImageTextureView.SurfaceTextureListenerAdapter() {

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        renderView.textureView!!.removeSurfaceTextureListener(this)
        if (!renderView.surfaceReady) {
            renderView.surfaceReady = true
            // Runs only on the first transition to ready, so a listener attached again after
            // readiness does not fire the callback twice.
            renderView.operationCallback?.onProcessorReleased()
        }
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture?, width: Int, height: Int) {
    }

}
