/*
 * Returns the SavedStateHandle LiveData under "commit_task_params", so every call yields LiveData
 * for that same saved-state key.
 */
package app.fusion.task

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

internal class CommitTaskLiveDataFactory<T>(private val state: SavedStateHandle) :
    () -> MutableLiveData<T> {
    override fun invoke(): MutableLiveData<T> =
        state.getLiveData(
            "commit_task_params"
        )
}
