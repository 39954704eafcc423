/*
 * A Cement list model that binds the card preview's header row. bindData copies the holder's views
 * into fields, builds a PreImgPagerAdapter from the placeholder and detail images, sizes the image
 * area from the card's ratio, and lays out the title, the count and the purchase tags. Those
 * fields keep pointing at the last bound holder, so selectPage, release, refreshPurchaseInfo,
 * hidePageCount and playLikeAnim act on it later and do nothing before a first bind. A
 * "show_count" payload refreshes only the count; any other update rebinds everything.
 */
package com.zenmerex.moxie.home.cardpreview.adapter

import android.content.Context
import android.graphics.Color
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.cardpreview.item.PurchaseClickListener
import app.cardpreview.item.PurchaseInfoListener
import app.cardpreview.item.RoundCornerLayoutListener
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.RoundRatioLayout
import com.tellavo.zao.recorder.RecorderUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.cardpreview.bean.CardDetail
import com.zenmerex.moxie.home.cardpreview.bean.CardPreImgData
import com.zenmerex.moxie.home.cardpreview.bean.PurchaseInfo
import com.zenmerex.moxie.home.cardpreview.pageindicator.PageIndicator
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewViewPagerImgView
import com.zenmerex.pep.R

/**
 * Top of the card preview: the card's images in a pager (page count and dots when there are
 * several), purchase tags placed on the image, the title and sub title, and the buyer-show count.
 * Until the detail arrives it can show a single placeholder image (setPreImgUrl).
 */
class CardPreImgHeaderItemModel(
    val context: Context,
    var cardDetail: CardDetail? = null,
    private val cardPreImgHeaderListener: OnCardActionListener? = null,
    val showTitle: Boolean = false
) : BaseFilterCementModel<CardPreImgHeaderItemModel.ViewHolder>() {

    /**
     * onLayoutMeasured runs on every full bind with the computed image size; onDoubleClick runs on
     * a double tap on the pager.
     */
    interface OnCardActionListener {
        fun onLayoutMeasured(containerView: View, cardPreImg: View, headerViewWidth: Int, headerViewHeight: Int)
        fun onDoubleClick()
    }

    /**
     * Set by setPreImgUrl; it is kept across binds and always becomes the first page.
     */
    private var placeholderUrl: String? = null
    val preImgUrl: String?
        get() = placeholderUrl

    /**
     * Fallback texts, used only when cardDetail is null or lacks a title or sub title.
     */
    var descText: String? = null
    var subDescText: String? = null
    /**
     * Fallback colour style, used only when cardDetail is null; 1 gives white text.
     */
    var themeMode: Int = 0

    /**
     * These view fields belong to the last bound holder and are null before the first bind.
     */
    var preImgPagerAdapter: PreImgPagerAdapter? = null
    var imgViewPager: ViewPager? = null
    var pageCountTv: TextView? = null
    var pageIndicator: PageIndicator? = null
    var purchaseContainer: FrameLayout? = null
    var cardShowTitleLayout: View? = null
    private var likeAnimImg: ImageView? = null

    fun setPreImgUrl(url: String) {
        placeholderUrl = url
    }

    // Its property makes a JVM method of the same name.
    @JvmName("setCardDetailValue")
    fun setCardDetail(cardDetail: CardDetail?) {
        // Only stores the detail; nothing on screen changes until the next bind or
        // refreshPurchaseInfo.
        this.cardDetail = cardDetail
    }

    fun onDescChanged(subTitle: String?) {
        // Only stores the text; bindTitle reads it on the next full bind, and only when the detail
        // has no sub title.
        subDescText = subTitle
    }

    /**
     * The images to page through: the placeholder first, then the detail's images other than it.
     */
    private fun buildImageList(): MutableList<CardPreImgData> {
        // Example: placeholder A with detail images A and B gives [A, B], with the repeat dropped
        // by URL. With neither, previewImgUrl is the only page; with none of these the pager has
        // no pages.
        val list = mutableListOf<CardPreImgData>()
        placeholderUrl?.let { list.add(CardPreImgData(it)) }
        cardDetail?.preImgData?.filter { it.imgUrl != placeholderUrl }?.let { list.addAll(it) }
        if (list.isEmpty()) {
            cardDetail?.previewImgUrl?.let { list.add(CardPreImgData(it)) }
        }
        return list
    }

    override fun bindData(holder: ViewHolder) {
        imgViewPager = holder.imgViewPager
        pageCountTv = holder.pageCountTv
        pageIndicator = holder.pageIndicator
        purchaseContainer = holder.purchaseContainer
        cardShowTitleLayout = holder.titleLayout
        likeAnimImg = holder.likeAnimImg
        // Full width in the preview's staggered grid (the mini preview's grid has one column).
        (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true

        // The image fills the screen width; its height keeps the card's ratio, 4:3 when unknown.
        val width = UIUtil.getScreenWidth()
        val detail = cardDetail
        // Example: a width of 1080 for an 800x1200 card gives 1080*1200/800 = 1620, and integer
        // division truncates. If either size is not above zero, 1080 gives 1440.
        val height = if (detail != null && detail.previewImgW > 0 && detail.previewImgH > 0) {
            width * detail.previewImgH / detail.previewImgW
        } else {
            width * 4 / 3
        }
        // The same params object is changed and set back, which asks for a new layout at that
        // height.
        holder.imgLayout.layoutParams = holder.imgLayout.layoutParams.apply { this.height = height }

        // A new adapter on every full bind drops the pages and pageViews of the previous one.
        val adapter = PreImgPagerAdapter(buildImageList())
        preImgPagerAdapter = adapter
        holder.imgViewPager.adapter = adapter
        holder.imgViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showPageCount(position)
            }
        })
        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                cardPreImgHeaderListener?.onDoubleClick()
                return true
            }
        })
        // Returning false lets the pager still handle swipes; the detector only watches for double
        // taps.
        holder.imgViewPager.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            false
        }
        // Dots and the count appear only with two or more pages, and the count starts at page 1.
        if (adapter.count > 1) {
            holder.pageIndicator.visibility = View.VISIBLE
            holder.pageIndicator.setViewPager(holder.imgViewPager)
            showPageCount(0)
        } else {
            // With one page or none, both the dots and the count are hidden.
            holder.pageIndicator.visibility = View.GONE
            holder.pageCountTv.visibility = View.GONE
        }

        bindTitle(holder)
        bindShowCount(holder)
        refreshPurchaseInfo()
        holder.imgLayout.viewTreeObserver.addOnGlobalLayoutListener(RoundCornerLayoutListener(holder.imgLayout, this))
        // Reports the computed size rather than a measured one, so the host gets it before layout.
        cardPreImgHeaderListener?.onLayoutMeasured(holder.itemView, holder.imgLayout, width, height)
    }

    override fun bindData(holder: ViewHolder, payloads: MutableList<Any>?) {
        // Only a "show_count" payload takes the short path; a null or empty payload list rebinds
        // fully.
        if (payloads != null && payloads.contains("show_count")) {
            bindShowCount(holder)
        } else {
            bindData(holder)
        }
    }

    private fun bindTitle(holder: ViewHolder) {
        val title = cardDetail?.title ?: descText
        val subTitle = cardDetail?.subTitle ?: subDescText
        // Title colour style 1 puts light text on the image's dark backdrop; any other value dark text.
        val textColor = if ((cardDetail?.titleColorStyle ?: themeMode) == 1) Color.WHITE else Color.parseColor("#333333")
        holder.descTv.text = title
        holder.descTv.setTextColor(textColor)
        holder.descTv.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.subDescTv.text = subTitle
        holder.subDescTv.setTextColor(textColor)
        holder.subDescTv.visibility = if (subTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun bindShowCount(holder: ViewHolder) {
        val detail = cardDetail
        // A missing detail, or a count of zero or less, hides the line.
        if (detail == null || detail.showCount <= 0) {
            holder.showCountTv.visibility = View.GONE
            return
        }
        // Type 1 uses the makeup label and any other type the clothes label; for example, a count
        // of 12 shows the label, a space and 12.
        val showText = RecorderUtil.getString(if (detail.type == 1) R.string.buyer_show_makeup_title else R.string.buyer_show_clothes_title)
        holder.showCountTv.text = showText + " " + detail.showCount
        holder.showCountTv.visibility = View.VISIBLE
    }

    private fun showPageCount(position: Int) {
        val count = preImgPagerAdapter?.count ?: 0
        val tv = pageCountTv ?: return
        // A single page or none hides the text.
        if (count <= 1) {
            tv.visibility = View.GONE
            return
        }
        // Positions start at zero, so position 0 of 3 shows "1/3".
        tv.text = "${position + 1}/$count"
        tv.visibility = View.VISIBLE
    }

    fun hidePageCount() {
        pageCountTv?.visibility = View.GONE
    }

    /**
     * Shows the given page and reloads its image (released images come back); -1 keeps the
     * current page.
     */
    fun selectPage(index: Int) {
        val pager = imgViewPager ?: return
        val adapter = preImgPagerAdapter ?: return
        if (adapter.count == 0) return
        // Example: with 3 pages, index 5 is clamped to 2 and -1 keeps the current page; only
        // negative values mean "current".
        val position = if (index < 0) pager.currentItem else index.coerceAtMost(adapter.count - 1)
        if (position != pager.currentItem) {
            pager.currentItem = position
        }
        // Only pages the pager holds are in pageViews; a page it has not created is skipped.
        adapter.pageViews[position]?.refreshImage(-1)
    }

    /**
     * Drops the shown bitmaps; selectPage loads the current one again.
     */
    fun release() {
        // Pages the pager has destroyed are already out of pageViews and are not touched.
        preImgPagerAdapter?.pageViews?.values?.forEach {
            it.imageView.setImageDrawable(null)
            it.bitmapRef = null
        }
    }

    /**
     * Lays the purchase tags out again from the detail once the container has its size.
     */
    fun refreshPurchaseInfo() {
        val container = purchaseContainer ?: return
        // Old tags are removed first so a refresh never stacks copies; with no infos the container
        // stays empty.
        container.removeAllViews()
        val infos = cardDetail?.purchaseInfos
        if (infos.isNullOrEmpty()) return
        container.viewTreeObserver.addOnGlobalLayoutListener(PurchaseInfoListener(this, infos))
    }

    /**
     * One tag at the info's point (x, y are fractions of the image): direction 1 puts the tag to
     * the right of the point, any other value to its left.
     */
    fun addPurchaseView(purchaseInfo: PurchaseInfo) {
        val container = purchaseContainer ?: return
        val tag = TextView(context).apply {
            // The price follows a space only when it is not empty.
            text = if (purchaseInfo.priceStr.isEmpty()) purchaseInfo.title else purchaseInfo.title + " " + purchaseInfo.priceStr
            setTextColor(Color.WHITE)
            textSize = 12f
            // Alpha 153 of 255 gives a translucent black behind the white text.
            setBackgroundColor(Color.argb(153, 0, 0, 0))
            val padding = UIUtil.dip2px(6f)
            setPadding(padding, padding / 2, padding, padding / 2)
            setOnClickListener(PurchaseClickListener(this@CardPreImgHeaderItemModel, purchaseInfo))
        }
        // Measured without limits so its natural size is known before it is placed.
        tag.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // Example: a 1000x800 container with x 0.5 and y 0.25 gives the point (500, 200).
        val pointX = (purchaseInfo.x * container.width).toInt()
        val pointY = (purchaseInfo.y * container.height).toInt()
        // With direction 1 the tag starts at the point; otherwise it ends there, so a 120 px tag
        // at x 500 starts at 380.
        val left = if (purchaseInfo.direction == 1) pointX else pointX - tag.measuredWidth
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Keeps the tag inside the container: a left of -40 becomes 0, and a tag wider than
            // the container is pinned to 0 because the upper bound is floored at 0.
            leftMargin = left.coerceIn(0, (container.width - tag.measuredWidth).coerceAtLeast(0))
            // y sets the tag's top edge, not its centre, and is clamped the same way.
            topMargin = pointY.coerceIn(0, (container.height - tag.measuredHeight).coerceAtLeast(0))
        }
        container.addView(tag, params)
    }

    /**
     * The heart that grows and fades over the image after a like.
     */
    fun playLikeAnim() {
        // Nothing plays before a bind has set likeAnimImg.
        val img = likeAnimImg ?: return
        img.visibility = View.VISIBLE
        val animation = AnimationSet(true).apply {
            // Grows from half to 1.2 times its size around its centre while fading out; the set's
            // 600 ms duration applies to both parts.
            addAnimation(ScaleAnimation(0.5f, 1.2f, 0.5f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f))
            addAnimation(AlphaAnimation(1f, 0f))
            duration = 600
        }
        animation.setAnimationListener(object : android.view.animation.Animation.AnimationListener {
            override fun onAnimationStart(animation: android.view.animation.Animation?) {}
            override fun onAnimationRepeat(animation: android.view.animation.Animation?) {}
            override fun onAnimationEnd(animation: android.view.animation.Animation?) {
                // Without fillAfter the view snaps back to full opacity when the animation ends,
                // so it is hidden here.
                img.visibility = View.GONE
            }
        })
        img.startAnimation(animation)
    }

    override fun getBusinessId(): String? {
        return null
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_card_preview_img_header
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator { ViewHolder(it) }
    }

    inner class PreImgPagerAdapter(val preImgDataList: MutableList<CardPreImgData>) : PagerAdapter() {
        /**
         * Live pages by position: filled in instantiateItem and emptied in destroyItem.
         */
        val pageViews = HashMap<Int, CardPreviewViewPagerImgView>()

        override fun getCount(): Int = preImgDataList.size

        /**
         * instantiateItem returns the page view itself as the key, so an identity check is enough.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Only the first page takes part in the shared-element enter transition.
            val view = CardPreviewViewPagerImgView(context, cardPreImgData = preImgDataList[position], transitionEnabled = position == 0)
            container.addView(view)
            pageViews[position] = view
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
            pageViews.remove(position)
        }
    }

    /**
     * The properties are non-null, so a missing id in the layout fails when the holder is created.
     */
    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val imgLayout: RoundRatioLayout = itemView.findViewById(R.id.preImgLayout)
        val imgViewPager: ViewPager = itemView.findViewById(R.id.imgViewPager)
        val purchaseContainer: FrameLayout = itemView.findViewById(R.id.purchaseContainer)
        val pageCountTv: TextView = itemView.findViewById(R.id.pageCountTv)
        val pageIndicator: PageIndicator = itemView.findViewById(R.id.pageIndicator)
        val likeAnimImg: ImageView = itemView.findViewById(R.id.likeAnimImg)
        val titleLayout: LinearLayout = itemView.findViewById(R.id.cardShowTitleLayout)
        val descTv: TextView = itemView.findViewById(R.id.descTv)
        val subDescTv: TextView = itemView.findViewById(R.id.subDescTv)
        val showCountTv: TextView = itemView.findViewById(R.id.showCountTv)
    }
}
