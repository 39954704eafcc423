/*
 * Ticks once a second and shows the remaining whole seconds as a plural string in the fragment's
 * tip view. Finishing does nothing.
 */
package app.fusion.ui

import android.os.CountDownTimer
import com.zenmerex.pep.R

class WaitingCountdownTimer(private val fragment: com.zenmerex.moxie.fusion.view.FusionStatusFragment, millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {
    override fun onFinish() {

    }

    override fun onTick(millisUntilFinished: Long) {
        // Rounds to the nearest second: 2400 ms gives 2.9, which becomes 2, and 2600 ms gives 3.1,
        // which becomes 3.
        val second = (millisUntilFinished / 1000f + 0.5).toInt()
        val waitingContent = fragment.context?.resources?.getQuantityString(R.plurals.editor_make_waiting_second, second, second)


        // Null when the fragment has no context, so the tick leaves the text unchanged.
        if (waitingContent != null) {
            fragment.tipView?.text = waitingContent
        }
    }
}
