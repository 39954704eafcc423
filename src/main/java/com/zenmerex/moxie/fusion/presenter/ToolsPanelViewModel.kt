package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.SavedStateHandle

/**
 * All behaviour comes from EditorPanelGroupViewModel, and this class adds nothing of its own.
 */
class ToolsPanelViewModel(state: SavedStateHandle) : EditorPanelGroupViewModel(state)
