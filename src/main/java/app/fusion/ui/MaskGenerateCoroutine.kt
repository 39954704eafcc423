package app.fusion.ui

import android.graphics.Bitmap
import android.view.View
import app.cache.store.ClipCategory
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import com.zenmerex.moxie.fusion.widget.RenderTextureView
import com.mm.mediasdk.bean.MaskInfo
import coroutine.CoroutineHelper
import kotlinx.coroutines.Dispatchers

class MaskGenerateCoroutine(
    private val fragment: PowderRoomFragment,
    private val `$inputBitmap`: Bitmap?,
    private val `$inputGuid`: String?
) {
    /**
     * Sets the fragment as the render view's operation callback before any bitmap work, so later
     * callbacks from the view reach it. The cast throws if the view is gone or not a
     * RenderTextureView.
     */
    suspend operator fun invoke() {
        (this.fragment.getView()
            ?.findViewById<View>(R.id.renderView) as RenderTextureView)
            .operationCallback = this.fragment
        PowderRoomFragment.getPowderRoomModelOf(this.fragment).processBitmap(this.`$inputBitmap`)

        val gp = CoroutineHelper.withDispatcher(
            Dispatchers.IO,
            DecodeBitmapCoroutine3(ClipCategory.MAKEUP.tag, `$inputGuid`),
        )
        // A null decode result gives a null clip, so the bitmap is shown with no mask.
        val clipInfo = gp?.let { MaskInfo(
            it,
            PowderRoomFragment.getBodyRectDetectorOf(this.fragment).fastGetBodyRect(it),
        ) }
        this.fragment.getView()?.findViewById<RenderTextureView>(R.id.renderView)?.updateSourceBitmap(
            this.`$inputBitmap`, clipInfo, true, false, false, false, this.fragment
        )
        // With no cached mask decoded, the makeup is loaded by guid as a fallback.
        if (clipInfo == null) {
            PowderRoomFragment.getPowderRoomModelOf(this.fragment)
                .loadMakeupByGuid(this.`$inputGuid`)
        }

    }
}
