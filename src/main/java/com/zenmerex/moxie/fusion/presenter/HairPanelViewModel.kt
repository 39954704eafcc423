/*
 * Hair panel view model that adds nothing to EditorPanelGroupViewModel.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.SavedStateHandle

class HairPanelViewModel(state: SavedStateHandle) : EditorPanelGroupViewModel(state) {

}
