/*
 * Sizes and wires the clothes home screen once its view exists. initData reads the real display
 * size and makes the image area a square that is two dip2px(32F) insets narrower than the screen.
 * It then derives margins, button padding and divider visibility from the screen's height-to-width
 * ratio through two mapValue providers. After that it attaches click and global-layout listeners
 * and keeps the pager's indicator dots in step with the selected page through pageViews and
 * currentPage. Finally it sends the dress-home request to DressHomeSubscriber, and
 * DressImgPagerAdapter turns each DressHomeUrl into one DressHomePagerImgView page.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.galravan.radar.core.api.ApiRequests
import app.net.ApiClient
import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.RoundRatioLayout
import com.zenmerex.moxie.R.id
import app.fusion.ui.ClothesFittingClickListener
import app.fusion.ui.ClothesFittingRoomLaunchListener
import app.fusion.ui.ClothesProgressLayoutListener
import app.fusion.ui.ClothesSettingClickListener
import app.fusion.ui.ClothesShadowLayoutListener
import app.fusion.ui.ClothesShadowLayoutListener2
import app.fusion.ui.ClothesSizeProvider
import app.fusion.ui.DefaultClothesLayout
import app.fusion.ui.DressHomeSubscriber
import app.home.api.HomeApi
import com.zenmerex.moxie.home.cardpreview.bean.DressHomeUrl
import com.zenmerex.moxie.home.cardpreview.view.DressHomePagerImgView
import com.zenmerex.pep.R

class ClothesFragment : BaseFragment() {

    override fun getLayout(): Int = R.layout.fragment_clothes

    /**
     * Linearly maps a value from the range [inMin, inMax] onto the range [outStart, outEnd].
     */
    class RangeMapper(
        private val outStart: Float,
        outEnd: Float,
        private val inMin: Float,
        inMax: Float
    ) {

        private val outDelta = outEnd - outStart

        /**
         * Equal inMin and inMax make this zero, so mapValue then divides by zero and returns
         * Infinity or NaN instead of throwing.
         */
        private val inSpan = inMax - inMin

        /**
         * Inputs outside [inMin, inMax] are extrapolated along the same line, not clamped. For
         * example, outStart 0, outEnd 10, inMin 1 and inMax 2 with inValue 1.5 give a ratio of 0.5
         * and a result of 5, while inValue 3 gives 20.
         */
        fun mapValue(inValue: Float): Float {
            val ratio = (inValue - inMin) / inSpan

            return outDelta * ratio + outStart
        }
    }

    fun onShow() {
    }

    fun onHide() {
    }

    override fun initData() {
        // Both providers are evaluated lazily on first use below, and each is used only through
        // its mapValue, fed the screen height divided by its width.
        val defaultClothesLayout by lazy(DefaultClothesLayout)

        val clothesSize by lazy(ClothesSizeProvider)

        // Each lookup here uses !!, so initData must run after the fragment's view is inflated and
        // the layout must contain these ids, or a NullPointerException is thrown.
        view?.findViewById<RoundRatioLayout>(R.id.homeClothesImageLayout)!!.let {
            val params = it.layoutParams as LinearLayout.LayoutParams
            val windowManager = (requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            val point = Point()

            // getRealSize includes the system bars, so the ratio below reflects the whole physical
            // display rather than just the app window.
            windowManager.defaultDisplay.getRealSize(point)
            // Width and height get the same value, which keeps the image area square. For example,
            // a 1080 px wide screen with dip2px(32F) returning 96 gives 888 px per side.
            params.width = point.x - UIUtil.dip2px(32F) * 2
            params.height = point.x - UIUtil.dip2px(32F) * 2
            val imageLayoutHeightDP = defaultClothesLayout.mapValue(point.y.toFloat() / point.x.toFloat())
            view?.findViewById<RelativeLayout>(R.id.homeClothes3DEntryLayout)!!.let { entry ->
                val entryParams = entry.layoutParams as LinearLayout.LayoutParams
                // Half of the mapped amount goes above the 3D entry and half below the image
                // layout, so the total gap between them equals the mapped value.
                entryParams.setMargins(0, UIUtil.dip2px(imageLayoutHeightDP / 2), 0, 0)
                params.setMargins(0, 0, 0, UIUtil.dip2px(imageLayoutHeightDP / 2))
            }
            val buttonPaddingTopBottomDP = clothesSize.mapValue(point.y.toFloat() / point.x.toFloat()) //试衣按钮上下padding
            // Both entries receive the same top and bottom padding from this single mapped value.
            view?.findViewById<RelativeLayout>(R.id.homeClothes3DEntryLayout)!!.setPadding(0, UIUtil.dip2px(buttonPaddingTopBottomDP), 0, UIUtil.dip2px(buttonPaddingTopBottomDP))
            view?.findViewById<RelativeLayout>(R.id.homeClothes2DEntryLayout)!!.setPadding(0, UIUtil.dip2px(buttonPaddingTopBottomDP), 0, UIUtil.dip2px(buttonPaddingTopBottomDP))

            // The divider is shown only when the mapped gap exceeds 12. At 12 or below it is
            // removed from layout with GONE.
            view?.findViewById<View>(R.id.homeClothesImageRegionDivedLine)!!.visibility = if (imageLayoutHeightDP > 12) View.VISIBLE else View.GONE
            // Forces a new layout pass so the margin and padding changes made above take effect.
            view?.findViewById<LinearLayout>(R.id.homeClothesContentLayout)!!.requestLayout()
        }

        view?.findViewById<RelativeLayout>(R.id.homeClothes2DEntryLayout)?.setOnClickListener(ClothesFittingRoomLaunchListener(this))
        view?.findViewById<RelativeLayout>(R.id.homeClothes3DEntryLayout)?.setOnClickListener(ClothesFittingClickListener(this))
        // Global-layout listeners fire on every layout pass of their view tree, not just once, for
        // as long as they stay registered.
        view?.findViewById<RelativeLayout>(R.id.homeClothes3DEntryLayout)?.viewTreeObserver?.addOnGlobalLayoutListener(ClothesShadowLayoutListener(this))
        view?.findViewById<RelativeLayout>(R.id.homeClothes2DEntryLayout)?.viewTreeObserver?.addOnGlobalLayoutListener(
            ClothesShadowLayoutListener2(this)
        )
        view?.findViewById<LinearLayout>(R.id.clothesImgProgess)!!.viewTreeObserver.addOnGlobalLayoutListener(
            ClothesProgressLayoutListener(this)
        )
        // Only onPageSelected does any work, and it assumes pageViews holds one indicator view per
        // page in pager order.
        view?.findViewById<ViewPager>(R.id.clothesImageViewPager)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // With no indicators there is nothing to toggle, and indexing into the list would
                // throw.
                if (pageViews.size <= 0) return
                //将当前原点设为选中,上一个原点设为未选中
                pageViews[currentPage].alpha = 0f
                // The previous index is always reset, but the new one is lit only when it has an
                // indicator. currentPage is updated either way.
                if (position < pageViews.size) {
                    pageViews[position].alpha = 1f
                }

                currentPage = position
            }
        })

        view?.findViewById<ImageView>(R.id.settingImg)!!.setOnClickListener(ClothesSettingClickListener(this))
        // The response is handled by DressHomeSubscriber, which is given this fragment.
        ApiRequests.send(ApiClient.create(HomeApi::class.java).getDressHome(), DressHomeSubscriber(this))
    }

    override fun initView(contentView: View) {
    }

    /**
     * Pager state is shared with the listeners and subscriber that receive this fragment.
     * currentPage indexes pageViews and starts at the first page.
     */
    var adapter: PagerAdapter? = null
    var progressWidth: Int = 0
    val pageViews: ArrayList<View> = ArrayList()
    internal var currentPage: Int = 0//当前页

    /**
     * Builds each page fresh from dressHomeUrls[position]. Pages are matched to their keys by
     * identity because instantiateItem returns the view itself as the key.
     */
    inner class DressImgPagerAdapter(
        private val context: Context,
        private val dressHomeUrls: List<DressHomeUrl>,
        private val clickListener: View.OnClickListener? = null
    ) : PagerAdapter() {

        var currentItemView: DressHomePagerImgView? = null

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getCount(): Int = dressHomeUrls.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Every page gets the same optional click listener, and when it is null no listener is
            // set.
            val itemView: FrameLayout = DressHomePagerImgView(context, null, 0, dressHomeUrls[position])
            clickListener?.let { itemView.setOnClickListener(it) }
            container.addView(itemView)
            return itemView
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

        /**
         * The cast holds because instantiateItem only ever returns DressHomePagerImgView. The call
         * then goes to PagerAdapter's View-based overload.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            // remember the page view that is currently shown
            if (currentItemView != `object`) {
                currentItemView = `object` as DressHomePagerImgView
            }
            setPrimaryItem(container as View, position, `object`)
        }
    }

}
