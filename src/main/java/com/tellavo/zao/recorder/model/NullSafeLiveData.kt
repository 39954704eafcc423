/*
 * Extends DistinctLiveData so that reads, posts and sets all replace null with the constructor's
 * default, letting callers treat value as non-null.
 */
package com.tellavo.zao.recorder.model

/**
 * 让LiveData 取值时自动把 null 转换成默认值
 */
open class NullSafeLiveData<T>(
        val defaultValue: T,
        distinct: Boolean = true
) : DistinctLiveData<T>(defaultValue, distinct) {
    @Suppress("RedundantNullableReturnType")
    override fun getValue(): T {
        return super.getValue() ?: defaultValue
    }

    override fun postValue(value: T?) {
        super.postValue(value ?: defaultValue)
    }

    override fun setValue(value: T?) {
        super.setValue(value ?: defaultValue)
    }
}
