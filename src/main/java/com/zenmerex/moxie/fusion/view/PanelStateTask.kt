package com.zenmerex.moxie.fusion.view

/**
 * Suspends to load the panel view model's state, returned untyped.
 */
class PanelStateTask(private val fragment: PhotoEditFragmentV2) {

    suspend fun run(): Any? = PhotoEditFragmentV2.getPanelViewModel(this@PanelStateTask.fragment).loadState()
}
