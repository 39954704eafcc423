/*
 * Builds the beauty panel's filter list: each filter from FilterManager.getAllFilters becomes one
 * BeautyModel, in the same order, with the same fixed values and icon.
 */
@file:JvmName("BeautyPanelConfig")

package com.tellavo.zao.recorder

import com.tellavo.zao.recorder.beautypanel.model.BeautyModel
import com.tellavo.zao.recorder.util.FilterManager

fun getFilterData(): ArrayList<BeautyModel> {
    val mFilters = FilterManager.getAllFilters()
    val beautyData = arrayListOf<BeautyModel>()

    // The last argument is false only for the first filter (index 0) and true for every later one.
    mFilters.forEachIndexed { index, mmFilter ->
        beautyData.add(
            BeautyModel(
                516,
                mmFilter.filterName,
                R.mipmap.r_icon_recorder_filter,
                null,
                true,
                false,
                null,
                index != 0
            )
        )
    }
    return beautyData
}
