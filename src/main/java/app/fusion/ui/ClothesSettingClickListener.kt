/*
 * Click listener that opens the settings screen, started from the clothes fragment's host activity
 * through the single-click callback.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.ClothesFragment
import com.zenmerex.moxie.usercenter.view.SettingActivity

internal class ClothesSettingClickListener(private val fragment: ClothesFragment) : MClickListener() {
    override fun onSingleClick(view: View) {
        SettingActivity.start(fragment.requireActivity())
    }
}
