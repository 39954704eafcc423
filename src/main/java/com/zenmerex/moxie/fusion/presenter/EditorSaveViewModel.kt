/*
 * Prepares the save screen's state in the SavedStateHandle. Both keys are registered through
 * getLiveData, and then the button config is set with publish and save visible and enabled and no
 * custom text.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.Disposable

/**
 * 编辑保存功能viewModel
 */
class EditorSaveViewModel(private val state: SavedStateHandle) : ViewModel() {

    private var disposable: Disposable? = null

    init {
        state.getLiveData<Any>(KEY_SUPER_DEFINITION_SELECTED)
        state.getLiveData<Any>(KEY_SAVE_BTN_STATUS_CONFIG)
        // This runs on every construction, so it replaces any button config restored into the
        // handle.
        state.set(
            KEY_SAVE_BTN_STATUS_CONFIG, EditorSaveActionBtnConfig(
                true,
                true,
                null,
                true,
                true,
                null
            )
        )
    }

    override fun onCleared() {
        disposable?.dispose()
    }

    companion object {

        const val KEY_SAVE_BTN_STATUS_CONFIG = "state_save_btn_status_config"
        const val KEY_SUPER_DEFINITION_SELECTED = "state_super_definition_selected"
    }
}
