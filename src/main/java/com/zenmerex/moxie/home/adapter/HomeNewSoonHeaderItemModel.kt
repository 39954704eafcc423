/*
 * Binds a "new soon" header card showing a title, a description, up to three rounded preview
 * images and, while the online time is still ahead, a countdown. bindData first sets the right
 * margins of the preview frames according to how many images there are, then loads each image that
 * exists. When time remains, it starts a HomeNewSoonCountDown kept in countDownTimer, which unbind
 * later cancels and clears. The card spans every column of a staggered grid.
 */
package com.zenmerex.moxie.home.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.device.AppStorage
import app.glide.ImageLoader
import app.home.ui.HomeNewSoonCountDown
import app.home.ui.NewSoonClickListener
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.UIUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.bean.HomeNewSoonHeaderInfo
import com.zenmerex.pep.R

class HomeNewSoonHeaderItemModel(var homeNewSoonHeaderInfo: HomeNewSoonHeaderInfo) :
    BaseFilterCementModel<HomeNewSoonHeaderItemModel.ViewHolder>(), LifecycleObserver {

    /**
     * Created in bindData only when the online time is in the future; null after unbind.
     */
    var countDownTimer: CountDownTimer? = null

    override fun bindData(holder: ViewHolder) {
        holder.titleView.text = homeNewSoonHeaderInfo.title
        // Round-corner background with a 48 dp radius for the left view.
        holder.leftBgView.background = ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(48f), Color.parseColor("#F5D046"))
        // Three or more images: right margins of 157 dp, 71 dp and 0 dp place the third image at
        // the right edge and step the other two leftward. With no images none of the margins
        // change, so a recycled holder keeps the layout from its previous bind.
        if (homeNewSoonHeaderInfo.previewImgs.size >= 3) {
            val lp1 = holder.pre1Layout.layoutParams as FrameLayout.LayoutParams
            lp1.rightMargin = UIUtil.dip2px(157f)
            holder.pre1Layout.layoutParams = lp1

            val lp2 = holder.pre2Layout.layoutParams as FrameLayout.LayoutParams
            lp2.rightMargin = UIUtil.dip2px(71f)
            holder.pre2Layout.layoutParams = lp2

            val lp3 = holder.pre3Image.layoutParams as FrameLayout.LayoutParams
            lp3.rightMargin = UIUtil.dip2px(0f)
            holder.pre3Image.layoutParams = lp3
        } else if (homeNewSoonHeaderInfo.previewImgs.size >= 2) {
            val lp1 = holder.pre1Layout.layoutParams as FrameLayout.LayoutParams
            lp1.rightMargin = UIUtil.dip2px(71f)
            holder.pre1Layout.layoutParams = lp1

            val lp2 = holder.pre2Layout.layoutParams as FrameLayout.LayoutParams
            lp2.rightMargin = UIUtil.dip2px(0f)
            holder.pre2Layout.layoutParams = lp2

            val lp3 = holder.pre2Image.layoutParams as FrameLayout.LayoutParams
            lp3.rightMargin = 0
            holder.pre2Image.layoutParams = lp3

            val lp4 = holder.pre3Image.layoutParams as FrameLayout.LayoutParams
            lp4.rightMargin = UIUtil.dip2px(0f)
            holder.pre3Image.layoutParams = lp4
        } else if (homeNewSoonHeaderInfo.previewImgs.isNotEmpty()) {
            val lp1 = holder.pre1Layout.layoutParams as FrameLayout.LayoutParams
            lp1.rightMargin = UIUtil.dip2px(0f)
            holder.pre1Layout.layoutParams = lp1

            val lp2 = holder.pre1Image.layoutParams as FrameLayout.LayoutParams
            lp2.rightMargin = 0
            holder.pre1Image.layoutParams = lp2

            val lp3 = holder.pre2Layout.layoutParams as FrameLayout.LayoutParams
            lp3.rightMargin = UIUtil.dip2px(0f)
            holder.pre2Layout.layoutParams = lp3

            val lp4 = holder.pre3Image.layoutParams as FrameLayout.LayoutParams
            lp4.rightMargin = UIUtil.dip2px(0f)
            holder.pre3Image.layoutParams = lp4
        }
        // Each image loads only if its index exists, with a 12 dp radius on all four corners;
        // slots beyond the list size keep whatever they showed before.
        if (homeNewSoonHeaderInfo.previewImgs.isNotEmpty()) {
            ImageLoader(homeNewSoonHeaderInfo.previewImgs[0]).apply {
                val p = UIUtil.dip2px(12f)
                cornerRadius(p, p, p, p)
                fadeIn = true
            }.into(holder.pre1Image)
        }
        if (homeNewSoonHeaderInfo.previewImgs.size >= 2) {
            ImageLoader(homeNewSoonHeaderInfo.previewImgs[1]).apply {
                val p = UIUtil.dip2px(12f)
                cornerRadius(p, p, p, p)
                fadeIn = true
            }.into(holder.pre2Image)
        }
        if (homeNewSoonHeaderInfo.previewImgs.size >= 3) {
            ImageLoader(homeNewSoonHeaderInfo.previewImgs[2]).apply {
                val p = UIUtil.dip2px(12f)
                cornerRadius(p, p, p, p)
                fadeIn = true
            }.into(holder.pre3Image)
        }

        // onlineTime is multiplied by 1000 to compare with currentTimeMillis, so it is in seconds;
        // an onlineTime 60 s ahead of now gives 60000 ms remaining.
        val time = homeNewSoonHeaderInfo.onlineTime * 1000 - System.currentTimeMillis()
        // Zero or negative means the online time has passed, so the time view is hidden and no
        // timer is created.
        if (time > 0) {
            holder.timeView.visibility = View.VISIBLE
            // The holder and the remaining milliseconds go to HomeNewSoonCountDown; the reference
            // is kept so unbind can cancel it.
            countDownTimer =
                HomeNewSoonCountDown(holder, time)
            countDownTimer?.start()
        } else {
            holder.timeView.visibility = View.GONE
        }
        holder.itemView.setOnClickListener(NewSoonClickListener())
        // The typeface is read from the app assets again on every bind.
        holder.timeView.typeface = Typeface.createFromAsset(AppStorage.application.assets, "klavika-bold.otf")
        holder.descView.visibility = View.VISIBLE
        holder.descView.text = homeNewSoonHeaderInfo.desc
    }

    /**
     * Stopping the timer here keeps it from updating a holder that may be rebound to another item.
     */
    override fun unbind(holder: ViewHolder) {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun getBusinessId(): String = ""

    override fun getLayoutRes(): Int = R.layout.listitem_home_new_soon_header

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> =
        CementAdapter.IViewHolderCreator {
            ViewHolder(
                it
            )
        }

    /**
     * pre3 has no layout field, so bindData sets its margins on pre3Image itself.
     */
    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val pre1Image: ImageView = itemView.findViewById(R.id.ivPre1)
        val pre2Image: ImageView = itemView.findViewById(R.id.ivPre2)
        val pre3Image: ImageView = itemView.findViewById(R.id.ivPre3)
        val leftBgView: View = itemView.findViewById(R.id.leftBgView)
        val titleView: TextView = itemView.findViewById(R.id.tvTitle)
        val timeView: TextView = itemView.findViewById(R.id.tvTime)
        val descView: TextView = itemView.findViewById(R.id.tvDesc)
        val timeLayout: View = itemView.findViewById(R.id.timeLayout)
        val pre1Layout: FrameLayout = itemView.findViewById(R.id.pre1Layout)
        val pre2Layout: FrameLayout = itemView.findViewById(R.id.pre2Layout)

        /**
         * Makes the card span every column when it sits in a staggered grid.
         */
        init {
            val lp = itemView.layoutParams
            if (lp is StaggeredGridLayoutManager.LayoutParams) {
                lp.isFullSpan = true
            }
            itemView.layoutParams = lp
        }

    }

}
