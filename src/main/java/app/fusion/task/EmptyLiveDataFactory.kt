/*
 * Returns a new, unset MutableLiveData on every call.
 */
package app.fusion.task

import androidx.lifecycle.MutableLiveData

object EmptyLiveDataFactory : () -> MutableLiveData<Any?> {

    override fun invoke(): MutableLiveData<Any?> {
        return MutableLiveData()
    }
}
