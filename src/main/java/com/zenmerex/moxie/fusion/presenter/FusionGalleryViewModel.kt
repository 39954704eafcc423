/*
 * Stores the gallery's selected item, or null, in the SavedStateHandle under one key, so the
 * selection outlives process recreation.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

class FusionGalleryViewModel(private val state: SavedStateHandle) : ViewModel() {
    fun setSelectedItem(item: SelectedItem?) {
        state[KEY_SELECTED_ITEM] = item
    }

    companion object {
        private const val KEY_SELECTED_ITEM = "selected_item"
    }
}
