package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.SavedStateHandle
import app.fusion.task.HairConfigRepo

/**
 * Color list for the hair panel.
 */
class HairColorViewModel(state: SavedStateHandle) : SingleListViewModel(state) {

    override suspend fun loadItems(): Any? {
        // The result is passed up untyped, so SingleListViewModel decides how to read it.
        return HairConfigRepo.instance.fetchColors(false)
    }
}
