/*
 * Holds the eye-color panel state. The list comes from MakeupRepository, the chosen color is kept
 * paired with a target tab id, and strength starts at 1. Opacity is a plain field, so it is
 * neither observed nor saved in the handle.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.fusion.task.MakeupRepository
import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.fusion.bean.EyeColor

class EyeColorPanelViewModel(state: SavedStateHandle) :
    SingleListViewModel<EyeColor>(state) {

    /**
     * This starts at the none color with no tab id.
     */
    private val colorLiveData =
        MutableLiveData<Pair<EyeColor, String?>>(EyeColor.EYE_COLOR_NONE to null)
    private val strengthLiveData = MutableLiveData<Float>(1f)
    private var opacity: Float = 0f

    fun setOpacity(h: Float) {
        opacity = h
    }

    fun setNewStrength(newStrength: Float) {
        strengthLiveData.postOrSet(newStrength)
    }

    fun getColorLiveData() = colorLiveData as LiveData<Pair<EyeColor, String?>>

    fun getStrengthLiveData() = strengthLiveData as LiveData<Float>

    fun getOpacity(): Float = opacity

    fun setNewColor(item: EyeColor, targetTabId: String?) {
        // The base class's current item is updated before the pair is posted, so observers of the
        // pair see a matching selection.
        super.setCurrentItem(item)
        colorLiveData.postOrSet(item to targetTabId)
    }

    override suspend fun loadItems(): List<EyeColor>? {
        return MakeupRepository
            .loadEyeColors()
    }
}
