/*
 * On each radius update, if the face view model's current item is the liquefaction adjustment,
 * shows the range circle at the new radius and restarts the job stored in fragment.job. For any
 * other action, or no item, the process is left untouched.
 */
package app.fusion.ui

import androidx.lifecycle.lifecycleScope
import app.fusion.task.EditorAction
import com.zenmerex.moxie.fusion.view.PipelineProcessFragment
import com.mm.mediasdk.IImageProcess
import coroutine.CoroutineHelper

class LiquefactionRadiusAction(private val fragment: PipelineProcessFragment, private val updateRadius: Float) :
    (IImageProcess) -> Unit {
    override fun invoke(process: IImageProcess) {
        val block: ((IImageProcess) -> Unit) = { process ->
            val liquefactionKey = fragment.getMakeupBeautyFaceViewModel().itemLiveData.value?.takeIf { it.action == EditorAction.ADJUST_LIQUEFACTION }
            if (liquefactionKey != null) {
                process.showLiquefactionRangeCircle(updateRadius, -1)
                // The earlier job is cancelled before a new HidePointerCoroutine is launched, so
                // at most one is active and fragment.job always holds the latest.
                fragment.job?.let { CoroutineHelper.cancel(it) }
                fragment.job = CoroutineHelper.launch(fragment.lifecycleScope, block = HidePointerCoroutine(process))
            }
        }
        block(process)
    }
}
