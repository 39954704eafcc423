/*
 * Holds two shared Boolean LiveData objects, neither given an initial value.
 */
package app.fusion.config

import androidx.lifecycle.MutableLiveData

object FusionLiveData {

    val experimentLiveData = MutableLiveData<Boolean>()


    val fusionLiveData = MutableLiveData<Boolean>()



}
