package com.zenmerex.moxie.util

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * Sets the value directly when postValue is called on the main thread.
 */
class MoxieLiveData<T>() : MutableLiveData<T>() {
    override fun postValue(value: T) {
        // On the main thread the value is applied synchronously, so observers see it before this
        // call returns instead of on a later loop pass.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            setValue(value)
        } else {
            super.postValue(value)
        }
    }
}
