/*
 * Suspending launcher that decides between offering a makeup formula update and saving the image
 * straight away.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.bean.MakeupTaskParams
import com.zenmerex.moxie.fusion.view.EditorTipDialogFragment
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

internal class FormulaUpdateTipLauncher(private val curParams: MakeupTaskParams, private val tgtGuid: String,
                                        private val fragment: PowderRoomFragment) {

    suspend fun launch() {
        // The formula in the current params wins; only when it is null is one loaded by tgtGuid,
        // which may suspend.
        val model = curParams.makeupFormula ?: fragment.makeupFormulaViewModel.loadFormulaById(tgtGuid)
        // When neither source yields a formula, the image is saved with a null argument instead of
        // showing the tip dialog.
        model?.let {
            EditorTipDialogFragment.newInstance("update_formula")
                .show(fragment.childFragmentManager, "update_formula")
        }
            ?: fragment.saveMakeupImage(null)
    }
}
