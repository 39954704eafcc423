/*
 * Builds a new Boolean LiveData on every call, starting it at false through postOrSet.
 */
package app.fusion.task

import androidx.lifecycle.MutableLiveData

import com.tellavo.framework.ext.postOrSet

object FalseLiveDataFactory : () -> MutableLiveData<Boolean> {

    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData<Boolean>().apply {
            postOrSet(false)
        }
    }
}
