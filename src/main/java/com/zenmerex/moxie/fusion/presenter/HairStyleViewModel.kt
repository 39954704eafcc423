package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.SavedStateHandle
import app.fusion.task.HairConfigRepo

/**
 * Style list for the hair panel.
 */
class HairStyleViewModel(state: SavedStateHandle) : SingleListViewModel(state) {

    override suspend fun loadItems(): Any? {
        // The result is passed up untyped, so SingleListViewModel decides how to read it.
        return HairConfigRepo.instance.fetchStyles(false)
    }

}
