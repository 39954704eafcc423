/*
 * Serves stored makeup editor data to the four load functions, which all go through requestMakeup.
 * That function reads the stored copy on the IO dispatcher and returns it unless a refresh is
 * forced or nothing is stored. Otherwise it calls the API, saves a non-null result on IO and
 * returns it. The mutex makes concurrent loads take turns.
 */
package app.fusion.task

import androidx.lifecycle.MutableLiveData
import app.fusion.api.MakeupApi
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.fusion.bean.EyeColor
import com.zenmerex.moxie.fusion.bean.Eyelid
import com.zenmerex.moxie.fusion.bean.Lipstick
import com.zenmerex.moxie.fusion.bean.MakeupEditorApiBean
import com.zenmerex.moxie.home.bean.Card
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

object MakeupRepository {
    /**
     * Created on first access from ConfigServiceProvider.
     */
    private val apiLazy = lazy(ConfigServiceProvider())
    private val api: MakeupApi by apiLazy
    val makeupLiveData = MutableLiveData<MakeupEditorApiBean>()

    private val mutex = Mutex()

    suspend fun loadEyelids(forceRefresh: Boolean = false): MutableList<Eyelid>? {
        return requestMakeup(forceRefresh)?.eyelidList?.toMutableList()?.also {
            if (it.isNotEmpty()) {
                // The none entry is added only when the list has items, so an empty list stays
                // empty.
                it.add(0, Eyelid.EYELID_NONE)
            }
        }
    }

    suspend fun loadLipsticks(forceRefresh: Boolean = false): List<Lipstick>? {
        return requestMakeup(forceRefresh)?.lipstickList
    }

    suspend fun loadMakeupCards(): List<Card>? {
        return requestMakeup(false)?.makeupList
    }

    suspend fun loadEyeColors(): MutableList<EyeColor>? {
        return requestMakeup(false)?.eyeColorList?.toMutableList()?.also {
            if (it.isNotEmpty()) {
                it.add(0, EyeColor.EYE_COLOR_NONE)
            }
        }
    }

    // Returns the locally stored data unless a refresh is forced; otherwise fetches it and stores the result.
    private suspend fun requestMakeup(forceRefresh: Boolean): MakeupEditorApiBean? {
        // The lock is taken before try, so the finally block only unlocks a mutex this call holds.
        mutex.lock()
        try {
            val local = withContext(Dispatchers.IO) { MakeupEditorGetter.get() }

            if (local != null && !forceRefresh) {
                return local
            } else {
                // A failed request is passed to the shared handler and becomes null, so callers
                // get null instead of an exception.
                val remote =
                    runCatching { api.getMakeupEditor().data }.onFailure { BaseSubscriber.SimpleResultHandler.handleException(it) }
                        .getOrNull()

                if (remote != null) {
                    withContext(Dispatchers.IO) {
                        MakeupEditorSaveJob(remote).run()
                    }
                }

                return remote
            }

        } finally {
            mutex.unlock()
        }
    }
}
