/*
 * Starts the image search screen from the clip tab with the arguments "" and "main", then logs
 * btn_search_click.
 */
package app.clip.home.ui

import android.view.View
import app.fusion.clip.Statistics
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.view.HomeClipTabFragment
import com.zenmerex.moxie.search.view.ImageSearchActivity

class ImageSearchClickListener(private val fragment: HomeClipTabFragment) : MClickListener() {
    override fun onSingleClick(view: View) {
        (fragment.requireContext()).let {
            ImageSearchActivity.start(it, "", "main")
        }
        Statistics.trackEvent("btn_search_click")
    }
}
