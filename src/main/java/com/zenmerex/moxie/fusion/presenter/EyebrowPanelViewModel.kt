/*
 * Offers a fixed two-item eyebrow list, with none first and same-with-makeup second, without any
 * repository load.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.SavedStateHandle
import com.zenmerex.moxie.fusion.bean.Eyebrow

class EyebrowPanelViewModel(state: SavedStateHandle) :
    SingleListViewModel<Eyebrow>(state) {

    override suspend fun loadItems(): List<Eyebrow> {
        return listOf(
            Eyebrow.EYEBROW_NONE,
            Eyebrow.EYEBROW_SAME_WITH_MAKEUP
        )
    }
}
