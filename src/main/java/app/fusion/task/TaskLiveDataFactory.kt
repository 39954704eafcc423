/*
 * Creates a new, empty MutableLiveData for task creation info on each invoke.
 */
package app.fusion.task

import androidx.lifecycle.MutableLiveData

object TaskLiveDataFactory : () -> MutableLiveData<TaskCreateInfo> {
    override fun invoke(): MutableLiveData<TaskCreateInfo> {
        return MutableLiveData()
    }
}
