package com.tellavo.zao.recorder.model

import android.os.Looper
import androidx.lifecycle.MutableLiveData

// When distinct is set, values equal to the current one are ignored.
open class DistinctLiveData<T>(value: T? = null, private val distinct: Boolean = true) :
    MutableLiveData<T>(value) {


    override fun postValue(value: T?) {
        // Equality uses equals, so equal data class instances count as duplicates.
        if (distinct && this.value == value) {
            return
        }

        // Already on the main thread: apply immediately instead of posting.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setValue(value)
        } else {
            // The check above compares with the current value only, not pending posts.
            super.postValue(value)
        }
    }

    override fun setValue(value: T?) {
        if (distinct && this.value == value) {
            return
        }
        super.setValue(value)
    }
}
