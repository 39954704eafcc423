/*
 * Moves the home ViewPager to its first page, with a smooth scroll, when tapped.
 */
package app.clip.home.ui

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.R
import com.zenmerex.moxie.home.view.HomeActivityV2

class HomeTabFirstClickListener(
    private val activity: HomeActivityV2
) : MClickListener() {

    override fun onSingleClick(view: View) {
        // The pager is looked up by id on each click, so it must exist in the activity layout.
        activity.findViewById<ViewPager>(R.id.viewPager).setCurrentItem(0, true)
    }
}
