/*
 * Holds the observable state of an image-editing panel, one LiveData per value: adjustment
 * sliders, selected index and tab, and makeup, filter and comparison choices. Style and filter
 * each link a key LiveData, an intensity LiveData and a HashMap of intensities per key. Setting
 * the key loads that key's stored intensity or a default, and setting the intensity writes it back
 * under the current key. So the key must be set before its intensity, which is why posted keys are
 * moved onto the main thread.
 */
package com.zenmerex.moxie.fusion.presenter

import com.tellavo.zao.recorder.beautypanel.model.MakeupContrastStyle
import com.talvetra.camerax.bean.MakeupState
import com.zenmerex.moxie.fusion.bean.TemplateInfo

import android.os.Handler
import android.os.Looper

import app.common.base.fusion.support.IntensityValue
import app.common.base.fusion.support.MakeupDefaults

/**
 * 核心的设计要点：
 * 强度就是按照当前的选中的滤镜，使用强度，没有记录就用默认值
 * 已经下岗
 */
@Deprecated("光荣下岗")
class ImageProcessLiveData {

    val selectedIndex = NullSafeLiveData(-1, false)
    val selectedTab = NullSafeLiveData(0)
    val brightness = NullSafeLiveData(0f, false)
    val contrast = NullSafeLiveData(0f, false)
    val saturation = NullSafeLiveData(0f, false)
    val exposure = NullSafeLiveData(0f, false)
    val sharpness = NullSafeLiveData(0f, false)
    val temperature = NullSafeLiveData(0f, false)
    val highlight = NullSafeLiveData(0f)
    val shadow = NullSafeLiveData(0f)
    val vignette = NullSafeLiveData(0f)
    val fade = NullSafeLiveData(0f)
    val grain = NullSafeLiveData(0f)
    val tint = NullSafeLiveData(0f)
    val structure = NullSafeLiveData(0f)
    val adjustMode = NullSafeLiveData(2)

    // <editor-fold desc="美妆相关">
    val styleKey: NullSafeLiveData<String> = object : NullSafeLiveData<String>("") {
        override fun setValue(value: String?) {
            super.setValue(value)
            // A new key "a" with no entry yields 0.5; that assignment runs
            // styleIntensity.setValue, which stores 0.5 under "a".
            styleIntensity.value = styleIntensities[value ?: ""] ?: 0.5f
        }

        override fun postValue(value: String?) {
            // The key and its intensity are both applied on the main thread, key first: at once
            // there, later from other threads.
            if (Looper.myLooper() == Looper.getMainLooper()) setValue(value)
            else Handler(Looper.getMainLooper()).post { setValue(value) }
        }
    }

    val styleIntensities = HashMap<String, Float>()
    val styleIntensity: NullSafeLiveData<Float> = object : NullSafeLiveData<Float>(0.5f, false) {
        override fun setValue(value: Float?) {
            super.setValue(value)
            // A null intensity is recorded as 0.5 under the current key.
            styleIntensities[styleKey.value] = value ?: 0.5f
        }

        override fun postValue(value: Float?) {
            // The entry is written at call time under the key current then, even if the posted
            // value reaches observers later.
            super.postValue(value)
            styleIntensities[styleKey.value] = value ?: 0.5f
        }
    }

    val filterName = object : NullSafeLiveData<String>("filter_none") {
        override fun setValue(value: String?) {
            super.setValue(value)
            // A null name looks up "filter_none"; a name with no stored intensity gets 0.7, which
            // filterIntensity then stores.
            filterIntensity.value = filterIntensities[value ?: "filter_none"] ?: 0.7f
        }

        override fun postValue(value: String?) {
            // Like styleKey, this runs setValue on the main thread, so the name changes before
            // filterIntensity is loaded for it.
            if (Looper.myLooper() == Looper.getMainLooper()) setValue(value)
            else Handler(Looper.getMainLooper()).post { setValue(value) }
        }

    }

    val filterIntensities = HashMap<String, Float>()
    val filterIntensity: NullSafeLiveData<Float> = object : NullSafeLiveData<Float>(0.7f) {
        override fun setValue(value: Float?) {
            super.setValue(value)
            if (value != null) {
                filterIntensities[filterName.value] = value
            }
            // Unlike styleIntensity, a null removes the entry, so the next selection of this
            // filter falls back to 0.7.
            if (value == null) {
                filterIntensities.remove(filterName.value)
            }
        }

        override fun postValue(value: Float?) {
            super.postValue(value)
            if (value != null) {
                filterIntensities[filterName.value] = value
            }
            if (value == null) {
                filterIntensities.remove(filterName.value)
            }
        }
    }
    val skinIntensity = NullSafeLiveData(IntensityValue(100f))
    val makeupPicks = NullSafeLiveData(emptyList<MakeupPick>())
    val templateInfo: NullSafeLiveData<TemplateInfo> = NullSafeLiveData(MakeupDefaults.getCompare())
    val state = NullSafeLiveData(MakeupState(
            MakeupDefaults.getGlobal(),
            MakeupDefaults.getTeeth(),
            -1f
    ), false)
    /**
     * These start empty and ignore setting a value equal to the current one, so reselecting the
     * same item notifies no observer.
     */
    val selectedMakeupItem = DistinctLiveData<MakeupItem?>()
    val selectedCategory = DistinctLiveData<MakeupCategory?>()
    val selectedSubCategory = DistinctLiveData<String?>()
    val selectedId = DistinctLiveData<String>()
    val compareEnabled: NullSafeLiveData<Boolean> = NullSafeLiveData(false)
    val contrastStyle: NullSafeLiveData<MakeupContrastStyle> = NullSafeLiveData(MakeupDefaults.getBackgroundLumaStyle())
// </editor-fold>
}
