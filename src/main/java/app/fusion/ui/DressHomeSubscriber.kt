/*
 * Fills the clothes screen once a dress result arrives. The image URLs become a pager adapter, and
 * each image gets one equal-width segment in the progress strip. Segments start hidden, and only
 * the current page's segment is shown. The fragment holds the adapter, the segment list and the
 * current page that this subscriber sets.
 */
package app.fusion.ui

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.api.ApiResult
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.fusion.view.ClothesFragment
import com.zenmerex.moxie.home.cardpreview.bean.DressHome
import com.zenmerex.pep.R

class DressHomeSubscriber(private val fragment: ClothesFragment): BaseSubscriber<ApiResult<DressHome>>(fragment) {
    override fun onSuccess(result: ApiResult<DressHome>?) {
        // A null result or null data leaves the screen unchanged.
        result?.data?.let { dress ->
            val imgList = dress.dressUrls
            fragment.adapter = fragment.DressImgPagerAdapter(fragment.requireContext(), imgList)
            (fragment.view?.findViewById<View>(com.zenmerex.moxie.R.id.clothesImageViewPager) as ViewPager).adapter = fragment.adapter
            imgList.forEach {
                // Width is split evenly: a progressWidth of 300 with 3 images gives each segment
                // 100, and integer division drops any remainder.
                val lp = LinearLayout.LayoutParams(fragment.progressWidth / imgList.size, ViewGroup.LayoutParams.MATCH_PARENT)
                val itemView = View(fragment.requireContext())
                (fragment.view?.findViewById<View>(com.zenmerex.moxie.R.id.clothesImgProgess) as LinearLayout).addView(itemView, lp)
                itemView.setBackgroundResource(R.drawable.bg_clothes_frag_img_progress_sel)
                // Each segment is invisible until it becomes the current page's segment.
                itemView.alpha = 0f
                fragment.pageViews.add(itemView)

            }
            fragment.currentPage = 0
            // An empty dressUrls list leaves progressViews without an entry here, so no segment
            // is shown.
            fragment.pageViews.getOrNull(fragment.currentPage)?.alpha = 1f
        }
    }

}
