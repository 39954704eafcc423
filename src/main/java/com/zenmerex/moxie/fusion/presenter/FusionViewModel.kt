/*
 * Deprecated ViewModel holding one makeup and one dress fusion parameter object, created with the
 * ViewModel and kept for its lifetime, plus a LiveData typed as Any, so observers must cast what
 * they receive.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import com.zenmerex.moxie.fusion.bean.DressFusionParams
import com.zenmerex.moxie.fusion.bean.MakeupFusionParams

@Deprecated("不用了")
class FusionViewModel(
    state: SavedStateHandle
) : ViewModel() {

    val makeupFusionParams: MakeupFusionParams = MakeupFusionParams()
    val dressFusionParams: DressFusionParams = DressFusionParams()
    val fusionLiveData = MutableLiveData<Any>()

    companion object {

    }
}
