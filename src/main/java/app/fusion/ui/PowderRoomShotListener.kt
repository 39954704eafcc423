/*
 * Handles a render snapshot of the powder room: on success it saves the makeup formula with the
 * image path, tracks an add or update event, and plays the saved animation; on failure it only
 * shows the exception's message.
 */
package app.fusion.ui

import androidx.lifecycle.lifecycleScope
import app.fusion.clip.Statistics
import app.formula.FormulaConverter
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.db.entity.MakeupFormula
import com.zenmerex.moxie.fusion.bean.MakeupRelatedParams
import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import com.mm.mediasdk.filters.output.RenderShotListener
import kotlinx.coroutines.launch

class PowderRoomShotListener(
    private val sub: PowderRoomFragment,
    private val updateFormula: MakeupFormula.Entity?,
    private val relatedParams: MakeupRelatedParams
) : RenderShotListener {
    override fun onShotResult(success: Boolean, savePath: String, exception: Exception?) {
        if (success) {
            // Saving runs in the fragment's lifecycleScope, so it is cancelled if that lifecycle
            // is destroyed before it completes, and the later steps then do not run.
            sub.lifecycleScope.launch {
                val formulaEntity = sub.makeupFormulaViewModel.saveFormula(updateFormula,
                        savePath, relatedParams)
                // A null updateFormula means a new formula, so mkup_add_formula is tracked;
                // otherwise mkup_update_formula is tracked.
                if (updateFormula == null) {
                    Statistics.trackEvent(
                        "mkup_add_formula",
                        FormulaConverter.toTrackParams(formulaEntity)
                    )
                } else {
                    Statistics.trackEvent(
                        "mkup_update_formula",
                        FormulaConverter.toTrackParams(formulaEntity)
                    )
                }
                sub.animateFormulaSaved(savePath)
            }
        } else {
            // If there is no exception or it has no message, the failure shows nothing.
            exception?.message?.let { Toaster.show(it, Toaster.LENGTH_SHORT) }
        }
    }
}
