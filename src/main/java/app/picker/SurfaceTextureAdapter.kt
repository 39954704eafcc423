/*
 * Gives each TextureView surface callback an empty body so subclasses override only the ones they
 * need. The destroyed callback returns false, which under the TextureView contract leaves
 * releasing the SurfaceTexture to the listener's owner.
 */
package app.picker

import android.graphics.SurfaceTexture
import android.view.TextureView

open class SurfaceTextureAdapter : TextureView.SurfaceTextureListener {

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
        return false
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
    }

}
