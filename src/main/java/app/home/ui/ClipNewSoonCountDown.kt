/*
 * Counts down an item's remaining time on its timeView. The value passed as countDownInterval
 * becomes the timer's total length in milliseconds, and ticks arrive once per second.
 */
package app.home.ui

import android.os.CountDownTimer
import app.core.stats.DurationFormatter
import com.zenmerex.moxie.home.adapter.ClipNewSoonItemModel

class ClipNewSoonCountDown constructor(val holder: ClipNewSoonItemModel.ViewHolder, countDownInterval: Long) : CountDownTimer(countDownInterval, 1000) {


    override fun onFinish() {
        // When the timer runs out, the view shows a fixed zero time instead of a final formatted
        // tick.
        holder.timeView.text = "00:00:00"
    }

    override fun onTick(millisUntilFinished: Long) {
        holder.timeView.text = DurationFormatter.formatDuration(millisUntilFinished)
    }

}
