/*
 * Skips setting or posting a value equal (by equals) to the current one, unless distinct is false;
 * a post made on the main thread is applied at once instead of being queued.
 */
package com.zenmerex.moxie.fusion.presenter

import android.os.Looper
import androidx.lifecycle.MutableLiveData

open class DistinctLiveData<T>(defaultValue: T? = null, private val distinct: Boolean = true) : MutableLiveData<T>(defaultValue) {

    override fun setValue(value: T?) {
        if (!distinct || this.value != value) {
            super.setValue(value)
        }
    }

    override fun postValue(value: T?) {
        // The check reads the current value, so a value still queued by an earlier post is not
        // seen and an equal second post still goes through.
        if (!distinct || this.value != value) {
            // 在主线程上直接同步设置
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.setValue(value)
            } else {
                super.postValue(value)
            }
        }
    }

}
