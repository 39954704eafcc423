/*
 * Wraps the render view's face-info update as a suspend call. It yields null whenever no processor
 * is attached.
 */
package app.fusion.render

import com.zenmerex.moxie.fusion.widget.RenderTextureView
import kotlinx.coroutines.CoroutineScope

class UpdateFaceInfoLambda(private val renderView: RenderTextureView) {

    suspend operator fun invoke(scope: CoroutineScope): Boolean? {
        return renderView.processor?.updateFaceInfo()
    }

}
