/*
 * Shows the liquefaction brush radius on the image processor and schedules hiding the pointer
 * again.
 */
package app.fusion.ui

import androidx.lifecycle.lifecycleScope
import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import com.mm.mediasdk.IImageProcess
import kotlinx.coroutines.launch

internal class LiquefactionRangeAction(private val radius: Float, private val f: PowderRoomFragment) : (IImageProcess) -> Unit {
    override fun invoke(p: IImageProcess) {
        p.showLiquefactionRangeCircle(radius, -1)
        // Any earlier preview job is cancelled before the new hide job is stored as the fragment's
        // secondary job, tied to its lifecycle scope.
        PowderRoomFragment.getPreviewJobOf(f)?.let { job -> job.cancel() }
        PowderRoomFragment.setSecondaryJob(f, f.lifecycleScope.launch { p.hideLiquefactionPointer() })
    }
}
