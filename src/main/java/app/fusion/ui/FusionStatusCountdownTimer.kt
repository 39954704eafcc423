/*
 * Counts down for the given duration and interval, ignoring ticks, and once it finishes emits true
 * on the fragment's ready subject.
 */
package app.fusion.ui

import android.os.CountDownTimer
import com.zenmerex.moxie.fusion.view.FusionStatusFragment

class FusionStatusCountdownTimer(
    private val sub: FusionStatusFragment,
    millisInFutureHacking: Long,
    speedFuture: Long
) : CountDownTimer(millisInFutureHacking, speedFuture) {
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        sub.readySubject.onNext(true)
    }
}
