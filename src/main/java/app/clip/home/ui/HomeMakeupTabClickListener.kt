/*
 * Switches the home pager to page 1 with a smooth scroll. The makeup tab click is logged only when
 * clipTabSelected is false and page 1 was not the current tab.
 */
package app.clip.home.ui

import android.view.View
import app.fusion.clip.Statistics
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.R
import com.zenmerex.moxie.home.view.HomeActivityV3
import com.zenmerex.moxie.widget.ViewPagerSlide

class HomeMakeupTabClickListener(private val activity: HomeActivityV3) : MClickListener() {
    override fun onSingleClick(view: View) {
        activity.findViewById<ViewPagerSlide>(R.id.viewPager).setCurrentItem(1, true)
        // Both flags are read after setCurrentItem(1) has run. Once clipTabSelected is true, this
        // listener skips the event.
        if (!activity.clipTabSelected) {
            if (activity.currentTab != 1) {
                activity.clipTabSelected = true
                Statistics.trackEvent("miantab_mkup_click")
            }
        }
    }

}
