/*
 * Resolves the makeup formula for the task and saves the makeup image with it.
 */
package app.fusion.ui

import com.zenmerex.moxie.db.entity.MakeupFormula
import com.zenmerex.moxie.fusion.bean.MakeupTaskParams
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

class PowderRoomFormulaLoader(
    private val params: MakeupTaskParams,
    private val fragment: PowderRoomFragment
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        // An explicit makeupFormula wins. Otherwise the formula is loaded by makeupTgtGuid, and if
        // both are null, saveMakeupImage receives null.
        val formulaEntity: MakeupFormula.Entity? =
            params.makeupFormula ?: params.makeupTgtGuid?.let {
                fragment.makeupFormulaViewModel.loadFormulaById(it)
            }
        fragment.saveMakeupImage(formulaEntity)
    }
}
