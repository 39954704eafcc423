/*
 * Click listener that opens the editor tip dialog for the beauty clean effect from a face panel.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.BeautyFacePanel
import com.zenmerex.moxie.fusion.view.EditorTipDialogFragment

internal class BeautyCleanTipListener(private val panel: BeautyFacePanel) : MClickListener(200) {

    override fun onSingleClick(view: View) {

        // The dialog is shown through the panel's child fragment manager, and the same key serves
        // as both the tip name and the fragment tag.
        EditorTipDialogFragment.newInstance("clean_beauty_effect").show(panel.childFragmentManager, "clean_beauty_effect")
    }
}
