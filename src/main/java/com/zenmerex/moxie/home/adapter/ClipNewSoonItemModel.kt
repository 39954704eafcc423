/*
 * Binds one card's soonInfo to a list row: the description, the cover image, a countdown to
 * onlineTime, and a try-clothes label shown only when PremiumStore reports server premium.
 * bindData works out the milliseconds left and, if there are any, starts a ClipNewSoonCountDown
 * that is handed the holder. unbind cancels that timer and clears it. The timer is kept on the
 * model, not the holder, so it stays tied to this card whichever holder shows it.
 */
package com.zenmerex.moxie.home.adapter

import android.graphics.Typeface
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.stats.DurationFormatter
import app.device.AppStorage
import app.glide.ImageLoader
import app.home.ui.ClipNewSoonCountDown
import app.premium.sync.PremiumStore
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.pep.R
import kotlin.jvm.internal.Ref

class ClipNewSoonItemModel(var card: Card) : BaseFilterCementModel<CementViewHolder>() {

    /**
     * Holds the timer started by the latest bindData that had time left. unbind sets it back to
     * null.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun getBusinessId(): String {
        return card.clipId
    }

    override fun getLayoutRes(): Int {
        return R.layout.listitem_new_soon
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator {
            ViewHolder(it)
        }
    }


    override fun bindData(holder: CementViewHolder) {
        holder as ViewHolder
        holder.apply {
            val soonInfo = card.soonInfo
            // When soonInfo is null the row is left as it was.
            if (soonInfo != null) {
                descView.text = soonInfo.subTitle + "\n" + soonInfo.title
                val previewImg = soonInfo.previewImg
                ImageLoader(previewImg).into(ivCover)

                val soonTimeCurrent = Ref.LongRef()
                // onlineTime is in seconds, hence the multiplication by 1000. For example,
                // onlineTime 1,000,060 at a clock of 1,000,000,000 ms gives 60,000 ms left.
                soonTimeCurrent.element = soonInfo.onlineTime * 1000 - System.currentTimeMillis()
                // Zero or negative time left means the clip is already online, so a zeroed clock
                // is shown and no timer starts.
                if (soonTimeCurrent.element > 0) {
                    timeView.text = DurationFormatter.formatDuration(soonTimeCurrent.element)
                    countDownTimer = ClipNewSoonCountDown(holder, soonTimeCurrent.element)
                    countDownTimer?.start()
                } else {
                    timeView.text = "00:00:00"
                }
                timeView.typeface = Typeface.createFromAsset(AppStorage.application.assets, "klavika-bold.otf")

                // try clothes
                if (PremiumStore.isServerPremiumOk()) {
                    tryClothesView.visibility = View.VISIBLE
                } else {
                    tryClothesView.visibility = View.GONE
                }
            }

        }
    }


    /**
     * Cancelling stops further ticks from writing into a holder that may now show another card.
     */
    override fun unbind(holder: CementViewHolder) {
        holder as ViewHolder
        countDownTimer?.cancel()
        countDownTimer = null
    }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val ivCover: ImageView = itemView.findViewById(R.id.iv_cover)
        internal val descView: TextView = itemView.findViewById(R.id.tvDesc)
        internal val timeView: TextView = itemView.findViewById(R.id.tvTime)
        internal val tryClothesView: TextView = itemView.findViewById(R.id.tryClothesTv)
    }

}
