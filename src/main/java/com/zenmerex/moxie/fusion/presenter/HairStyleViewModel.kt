/*
 * Supplies the hair style list to SingleListViewModel by fetching it from HairConfigRepo with
 * false as its argument.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.SavedStateHandle
import app.fusion.task.HairConfigRepo
import com.zenmerex.moxie.fusion.bean.HairStyle

class HairStyleViewModel(state: SavedStateHandle) : SingleListViewModel<HairStyle>(state) {

    override suspend fun loadItems(): List<HairStyle>? {
        return HairConfigRepo.fetchStyles(false)
    }

}
