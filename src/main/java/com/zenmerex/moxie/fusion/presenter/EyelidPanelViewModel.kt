/*
 * Lists eyelids from MakeupRepository. fetchEyelids passes true to the repository, pushes the
 * result into the page repository without paging, and returns a copy rather than the list it
 * handed over.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.SavedStateHandle
import app.fusion.task.MakeupRepository
import com.zenmerex.moxie.fusion.bean.Eyelid

class EyelidPanelViewModel(state: SavedStateHandle) :
    SingleListViewModel<Eyelid>(state) {

    override suspend fun loadItems(): List<Eyelid>? {
        return MakeupRepository.loadEyelids()
    }

    suspend fun fetchEyelids(): ArrayList<Eyelid> {
        // A null repository result becomes an empty list.
        val list = MakeupRepository.loadEyelids(true)?.let { ArrayList(it) }
            ?: ArrayList()
        pageRepository.setItems(list, false)
        return ArrayList(list)
    }
}
