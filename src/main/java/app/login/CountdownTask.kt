/*
 * Drives the resend-code countdown: a Timer runs this task, and each run posts one tick to the UI
 * thread, where the activity's countdown is either decremented and shown as seconds or finished.
 */
package app.login

import android.widget.TextView
import com.zenmerex.moxie.R
import com.zenmerex.moxie.login.VerificationCodeActivity
import java.util.TimerTask

class CountdownTask(private val activity: VerificationCodeActivity) : TimerTask() {

    companion object {
        fun updateCountdownTick(activity: VerificationCodeActivity) {
            // The check comes before the decrement, so the label never shows 0s; from 60 it shows
            // 59s down to 1s, then restores the resend text, makes it clickable and cancels the
            // timer.
            if (activity.countdown == 1) {
                activity.findViewById<TextView>(R.id.tvGetCode).text = activity.getString(R.string.login_rerequest_code)
                activity.findViewById<TextView>(R.id.tvGetCode).isClickable = true
                activity.timer?.cancel()
            } else {
                activity.countdown = activity.countdown - 1
                activity.findViewById<TextView>(R.id.tvGetCode).text = "${activity.countdown}s"
                activity.findViewById<TextView>(R.id.tvGetCode).isClickable = false
            }
        }
    }

    override fun run() {
        // TimerTask runs on the timer's thread, so view changes must go through runOnUiThread.
        activity.runOnUiThread { updateCountdownTick(activity) }
    }
}
