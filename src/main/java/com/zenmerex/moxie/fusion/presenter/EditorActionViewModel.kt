/*
 * Derives an active flag from editor visibility and the current action through a MediatorLiveData
 * fed by two observers that apply the same rule: visible true with action 4 gives true, while
 * visible false gives false for any action.
 */
package com.zenmerex.moxie.fusion.presenter

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class EditorActionViewModel : ViewModel() {

    val visible: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Exposed read-only; setAction casts it back to the MutableLiveData created here in order to
     * write it.
     */
    val action: LiveData<Int> = MutableLiveData()

    val active: LiveData<Boolean>

    init {
        val data = MediatorLiveData<Boolean>()
        data.addSource(visible, ActiveStateObserver(data, this))
        data.addSource(action, ActionTypeObserver(data, this))
        active = data
    }

    override fun onCleared() {
        super.onCleared()
        val data = active as MediatorLiveData<Boolean>
        data.removeSource(visible)
        data.removeSource(action)
    }

    fun setAction(action: Int) {
        val data = this.action as MutableLiveData<Int>
        // setValue is only allowed on the main thread
        if (Looper.getMainLooper() == Looper.myLooper()) {
            data.value = action
        } else {
            // Off the main thread the value is posted and arrives later on the main thread.
            data.postValue(action)
        }
    }
}
