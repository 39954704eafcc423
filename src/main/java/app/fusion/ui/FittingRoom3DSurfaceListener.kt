package app.fusion.ui

import android.graphics.SurfaceTexture
import app.picker.SurfaceTextureAdapter
import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.fusion.view.FittingRoom3DFragment

class FittingRoom3DSurfaceListener(
    private val fragment: FittingRoom3DFragment
) : SurfaceTextureAdapter() {
    /**
     * The first updated frame marks the surface as rendering. The texture-ready flag is then set
     * true, posted or set as the thread allows.
     */
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
        fragment.textureReadyLiveData.postOrSet(true)
    }
}
