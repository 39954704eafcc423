/*
 * Wraps a DistinctLiveData so that reads and writes fall back to a default value, meaning a null
 * never reaches callers or observers.
 */
package com.zenmerex.moxie.fusion.presenter

/**
 * 确保LiveData的value永远不会为null
 */
open class NullSafeLiveData<T : Any>(private val defaultValue: T, distinct: Boolean = true) : DistinctLiveData<T>(defaultValue, distinct) {
    override fun getValue(): T? {
        return super.getValue() ?: defaultValue
    }

    override fun setValue(value: T?) {
        super.setValue(value ?: defaultValue)
    }

    override fun postValue(value: T?) {
        super.postValue(value ?: defaultValue)
    }

}
