/*
 * Recomputes whether the current makeup can be saved and publishes the result to the fragment's
 * savableLiveData. It reads the active params from powderRoomViewModel, resolves a formula to
 * compare against, then checks the makeup state and the eyelid, lipstick and eye colour ViewModels
 * field by field.
 */
package app.fusion.ui

import app.fusion.task.MakeupDefaults
import com.tellavo.framework.ext.postOrSet
import com.talvetra.camerax.bean.MakeupState
import com.zenmerex.moxie.db.entity.MakeupFormula
import com.zenmerex.moxie.fusion.view.MakeupFragment

class MakeupRefreshCoroutine(
    private val fragment: MakeupFragment,
    val refreshFormula: MakeupFormula.Entity?
) {
    suspend fun refresh() {

        val makeupParams = fragment.powderRoomViewModel.activeParamsLive.value


        val makeupTgtGuid = makeupParams?.makeupTgtGuid

        // Formula source order: the one passed in, then the active params' formula, then a load by
        // makeupTgtGuid; if all give null, no comparison is made.
        var formulaEntity = refreshFormula

        if (formulaEntity == null) {
            formulaEntity = makeupParams?.makeupFormula

            if (formulaEntity == null && makeupTgtGuid != null) {
                formulaEntity = fragment.formulaViewModel.loadFormulaById(makeupTgtGuid)
            }
        }

        // Starts true, so a known target with no resolvable formula counts as savable, while a
        // missing target makes it false.
        var available = true

        if (makeupTgtGuid == null) {
            available = false
        } else if (formulaEntity != null) {

            // Here makeupTgtGuid is non-null, which means makeupParams is non-null, so the !!
            // below holds; one differing field, such as intensity 0.5 against the formula's 0.7,
            // makes the result true.
            var currentMakeupState = fragment.getViewModel().makeupState.value

            if (currentMakeupState == null) {
                // fall back to the default makeup state
                val defaultIntensity = MakeupDefaults.getDefaultIntensity()
                val defaultColor = MakeupDefaults.getDefaultColor()
                // With this fallback the lipstick field is -1f, so it differs from any formula
                // lipstickIntensity other than -1f.
                currentMakeupState = MakeupState(defaultIntensity, defaultColor, -1f)
            }

            // savable only when the current makeup differs from the formula
            available = (
                    currentMakeupState.makeupIntensity != formulaEntity.relatedParams.makeupIntensity ||
                    currentMakeupState.makeupColor != formulaEntity.relatedParams.makeupColor ||
                    currentMakeupState.makeupLipstick != formulaEntity.relatedParams.lipstickIntensity ||
                    makeupParams!!.eyebrow.id != formulaEntity.relatedParams.eyeBrow.id ||
                    makeupParams.hairStyle.id != formulaEntity.relatedParams.hairStyle?.id ||
                    makeupParams.hairColor.id != formulaEntity.relatedParams.hairColor?.id ||

                    fragment.eyelidViewModel.itemLiveData.value?.id != formulaEntity.relatedParams.eyelid.id ||

                    fragment.lipstickViewModel.selectedLipstick.value?.id != formulaEntity.relatedParams.lipstick.id ||

                    fragment.eyeColorViewModel.getColorLiveData().value?.first?.id != formulaEntity.relatedParams.eyeColor.id ||
                    fragment.eyeColorViewModel.getStrengthLiveData().value != formulaEntity.relatedParams.eyeColorIntensity)

        }

        fragment.savableLiveData.postOrSet(available)
    }
}
