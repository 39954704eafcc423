package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.SavedStateHandle

/**
 * Behaviour comes from EditorPanelGroupViewModel; the class adds only the toolbar flag.
 */
class ToolsPanelViewModel(state: SavedStateHandle) : EditorPanelGroupViewModel(state) {
    val isToolbarShown = androidx.lifecycle.MutableLiveData<Boolean>()
}
