/*
 * Points render view callbacks at the fragment and processes the input bitmap. On the IO
 * dispatcher it then decodes the cached makeup bitmap for the guid. A bitmap that is found becomes
 * a mask together with a detected body rect. When none is found, makeup is loaded by guid instead.
 */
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
     * The cast throws if the fragment view or render view is missing.
     */
    suspend operator fun invoke() {
        (this.fragment.getView()
            ?.findViewById<View>(R.id.renderView) as RenderTextureView)
            .operationCallback = this.fragment
        this.fragment.powderRoomViewModel.processBitmap(this.`$inputBitmap`)

        val gp = CoroutineHelper.withDispatcher(
            Dispatchers.IO,
        ) { `$inputGuid`?.let { DecodeBitmapCoroutine4(ClipCategory.MAKEUP.tag, it)() } }
        val clipInfo = gp?.let { MaskInfo(
            it,
            this.fragment.bodyRectDetector.fastGetBodyRect(it),
        ) }
        this.fragment.getView()?.findViewById<RenderTextureView>(R.id.renderView)?.updateSourceBitmap(
            this.`$inputBitmap` ?: return, clipInfo, true, false, false, false, this.fragment
        )
        if (clipInfo == null) {
            this.`$inputGuid`?.let { this.fragment.powderRoomViewModel.loadMakeupByGuid(it) }
        }

    }
}
