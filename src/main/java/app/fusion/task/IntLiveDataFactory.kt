/*
 * Hands out a new, empty MutableLiveData<Int> on every call, so it can serve as a lazy
 * initializer.
 */
package app.fusion.task

import androidx.lifecycle.MutableLiveData

internal object IntLiveDataFactory : () -> MutableLiveData<Int> {
    override fun invoke(): MutableLiveData<Int> = MutableLiveData()
}
