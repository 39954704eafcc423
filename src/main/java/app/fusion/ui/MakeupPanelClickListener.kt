package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.MakeupFragment

/**
 * Click listener in MakeupFragment.
 * On each single click: if the fragment's listener is null, do nothing.
 * Otherwise, enable the panel when the formula view model's progress is
 * at least 100; disable it otherwise.
 */
class MakeupPanelClickListener(private val fragment: MakeupFragment) : MClickListener(200L) {
    /**
     * The 200 ms value passed to MClickListener is the debounce for repeated clicks.
     */
    override fun onSingleClick(view: View) {
        val listener = fragment.transaction ?: return
        // The panel is enabled only when progress is 100 or more.
        listener.setPanelEnabled(fragment.formulaViewModel.formulaCount >= 100)
    }
}
