/*
 * Supplies the hair colour list to SingleListViewModel by fetching it from HairConfigRepo with
 * false as its argument.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.SavedStateHandle
import app.fusion.task.HairConfigRepo
import com.zenmerex.moxie.fusion.bean.HairColor

class HairColorViewModel(state: SavedStateHandle) : SingleListViewModel<HairColor>(state) {

    override suspend fun loadItems(): List<HairColor>? {
        return HairConfigRepo.fetchColors(false)
    }
}
