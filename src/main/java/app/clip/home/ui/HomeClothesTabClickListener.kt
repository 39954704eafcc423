/*
 * Switches the home pager to page 0 with a smooth scroll. The clothes tab click is logged only
 * when the tab is not yet marked selected and page 0 was not the current tab.
 */
package app.clip.home.ui

import android.view.View
import app.fusion.clip.Statistics
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.R
import com.zenmerex.moxie.home.view.HomeActivityV3
import com.zenmerex.moxie.widget.ViewPagerSlide

class HomeClothesTabClickListener(private val activity: HomeActivityV3) : MClickListener() {
    override fun onSingleClick(view: View) {
        activity.findViewById<ViewPagerSlide>(R.id.viewPager).setCurrentItem(0, true)
        // Both flags are read after setCurrentItem(0) has run. Once clothesTabSelected is true,
        // this listener skips the event.
        if (!activity.clothesTabSelected) {
            if (activity.currentTab != 0) {
                activity.clothesTabSelected = true
                Statistics.trackEvent("miantab_clo_click")
            }
        }
    }

}
