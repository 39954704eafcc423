package app.fusion.task

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

internal class CommitTaskLiveDataFactory(private val state: SavedStateHandle) :
    () -> MutableLiveData<Any?> {
    /**
     * Backed by saved state, so the value survives process recreation under the key
     * "commit_task_params".
     */
    override fun invoke(): MutableLiveData<Any?> =
        state.getLiveData(
            "commit_task_params"
        )
}
