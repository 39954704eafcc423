/*
 * Shows the remaining time on the header's timeView once per second. When time runs out, it hides
 * that view and posts a new PlaceholderHolder on the default EventBus for whatever subscribes to
 * that type.
 */
package app.home.ui

import android.os.CountDownTimer
import android.view.View
import app.core.stats.DurationFormatter
import app.home.placeholder.PlaceholderHolder
import com.zenmerex.moxie.home.adapter.HomeNewSoonHeaderItemModel
import org.greenrobot.eventbus.EventBus

class HomeNewSoonCountDown constructor(val holder: HomeNewSoonHeaderItemModel.ViewHolder, countDownInterval: Long) : CountDownTimer(countDownInterval, 1000) {


    override fun onFinish() {
        holder.timeView.visibility = View.GONE
        // The event carries no data; its type alone signals that the countdown has ended.
        EventBus.getDefault().post(PlaceholderHolder())
    }

    override fun onTick(millisUntilFinished: Long) {
        holder.timeView.text = DurationFormatter.formatDuration(millisUntilFinished)
    }

}
