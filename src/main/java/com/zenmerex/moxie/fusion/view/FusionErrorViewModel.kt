/*
 * Holds the latest fusion failure message in a SavedStateHandle-backed LiveData, so the value is
 * restored after process recreation. postError turns a Throwable into a MakeFailedMsg, tags it
 * with the panel action when one is given, and routes it through postFailedMsg.
 */
package com.zenmerex.moxie.fusion.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.api.action.PanelAction
import com.tellavo.framework.ext.isMainThread

open class FusionErrorViewModel(state:SavedStateHandle):ViewModel(){

    val savedState = state

    val failedMsg: MutableLiveData<MakeFailedMsg> = state.getLiveData("failed_msg")

    fun postFailedMsg(error:MakeFailedMsg){
        // On the main thread the value is set at once. From other threads postValue delivers it
        // later, and only the last of several quick posts is seen.
        if(isMainThread()){
            failedMsg.value = error
        }else{
            failedMsg.postValue(error)
        }
    }

    fun postError(error: Throwable, action: PanelAction?){
        var msg = MakeFailedMsg.fromThrowable(error)
        if(action != null){
            msg = msg.copy(errorAction = action)
        }
        postFailedMsg(msg)
    }

}
