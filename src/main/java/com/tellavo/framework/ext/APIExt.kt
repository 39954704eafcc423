/*
 * Runs a suspend call that returns ApiResult on the IO dispatcher and turns its outcome into
 * APIResultState, reading only the data field on success. apiCall posts Loading and then Success
 * or Error to a LiveData. apiCallNow returns Success, None or Error directly. apiCallPoll keeps
 * calling until conditionBlock is false, then posts the last result, posting None on cancellation.
 */
package com.tellavo.framework.ext

import androidx.lifecycle.MutableLiveData
import app.api.ApiResult
import com.tellavo.framework.bean.APIResultState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * description 协程请求数据并将结果通知UI回调，该方法必须在协程作用域内执行
 * @param call 网络请求方法
 * @param resultLiveData 请求结果
 */
suspend fun <T> apiCall(
    call: suspend () -> ApiResult<T>,
    resultLiveData: MutableLiveData<APIResultState<T>>
) {
    withContext(Dispatchers.IO) {
        // postValue is used because this block runs on an IO thread, and the LiveData hands the
        // value to observers on the main thread.
        resultLiveData.postValue(APIResultState.Loading())
        try {
            val apiResult = call()
            resultLiveData.postValue(APIResultState.Success(apiResult.data))
        } catch (e: CancellationException) {
            APIResultState.None()
        } catch (e: Exception) {
            resultLiveData.postValue(APIResultState.Error(e))
        }
    }
}

/**
 * description 协程请求数据并将结果直接返回，该方法必须在协程作用域内执行
 * @param call 网络请求方法
 */
suspend fun <T> apiCallNow(
    call: suspend () -> ApiResult<T>,
): APIResultState<T> {
    return withContext(Dispatchers.IO) {
        APIResultState.Loading()
        try {
            // withContext returns the value of whichever try or catch branch runs last.
            APIResultState.Success(call().data)
        } catch (e: CancellationException) {
            APIResultState.None()
        } catch (e: Exception) {
            APIResultState.Error(e)
        }
    }
}

/**
 * description 协程请求轮询数据并将结果通知UI回调，该方法必须在协程作用域内执行
 * @param call 网络请求方法
 * @param conditionBlock 轮询条件
 * @param interval 轮询间隔
 * @param resultLiveData 请求结果
 */
suspend fun <T> apiCallPoll(
    call: suspend () -> ApiResult<T>,
    conditionBlock: (T) -> Boolean,
    interval: Long,
    resultLiveData: MutableLiveData<APIResultState<T>>
) = withContext(Dispatchers.IO) {
    APIResultState.Loading()
    try {
        var apiResult = call()
        // The condition is checked after every call, including the first one; if it returns true
        // twice and then false, call runs three times with two delays of interval milliseconds.
        while (conditionBlock(apiResult.data)) {
            // delay is cancellable, so cancelling the caller during a wait reaches the
            // CancellationException branch below.
            delay(interval)
            apiResult = call()
        }
        resultLiveData.postValue(APIResultState.Success(apiResult.data))
    } catch (e: CancellationException) { // 协程被取消时取消轮询并通知UI回调
        resultLiveData.postValue(APIResultState.None())
    } catch (e: Exception) {
        // A non-cancellation exception from call or conditionBlock ends polling.
        resultLiveData.postValue(APIResultState.Error(e))
    }
}
