/*
 * Handles a tap on the virtual clothes entry by launching openClothes3D in the fragment's
 * lifecycle scope. btn_virtualclo_click is logged right away, without waiting for that coroutine.
 */
package app.clip.home.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.fusion.clip.Statistics
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.view.HomeClothesTabFragment
import kotlinx.coroutines.launch

class VirtualClothesClickListener(private val fragment: HomeClothesTabFragment) : MClickListener(200) {
    override fun onSingleClick(view: View) {
        fragment.lifecycleScope.launch {
            fragment.openClothes3D()
        }
        Statistics.trackEvent("btn_virtualclo_click")
    }
}
