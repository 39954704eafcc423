/*
 * Handles a tap on the clothes picture entry: it opens the 2D clothes flow in a coroutine tied to
 * the fragment's lifecycle, then logs btn_picclo_click.
 */
package app.clip.home.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.fusion.clip.Statistics
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.view.HomeClothesTabFragment
import kotlinx.coroutines.launch

class ClothesPicClickListener(private val fragment: HomeClothesTabFragment): MClickListener(200) {
    override fun onSingleClick(view: View) {
        // launch returns at once, so the event is logged before openClothes2D finishes.
        fragment.lifecycleScope.launch {
            fragment.openClothes2D()
        }

        Statistics.trackEvent("btn_picclo_click")
    }

}
