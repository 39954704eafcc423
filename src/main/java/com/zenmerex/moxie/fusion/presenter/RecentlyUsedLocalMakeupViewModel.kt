/*
 * Holds the list of recently used local makeup targets and runs RecentlyUsedMakeupLoader with this
 * view model once at creation and again on every FusionCacheHolder event from the default
 * EventBus, registering in init and unregistering in onCleared.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cache.store.FusionCacheHolder
import app.fusion.task.RecentlyUsedMakeupLoader
import app.fusion.task.RepositoryFactory
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager.LocalTargetInfo
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecentlyUsedLocalMakeupViewModel : ViewModel() {

    /**
     * Exposed read-only but created as a MutableLiveData holding an empty list, so observers see
     * an empty list before loading.
     */
    internal val localTargets: LiveData<List<LocalTargetInfo>> =
        MutableLiveData<List<LocalTargetInfo>>(emptyList())

    internal val defaultHandler by lazy(RepositoryFactory.INSTANCE)

    init {
        // 初始化加载最近使用过的素材
        EventBus.getDefault().register(this)
        viewModelScope.launch {
            RecentlyUsedMakeupLoader(this@RecentlyUsedLocalMakeupViewModel)()
        }
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; each event launches a new load without cancelling earlier
     * ones.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdate(event: FusionCacheHolder) {
        viewModelScope.launch {
            RecentlyUsedMakeupLoader(this@RecentlyUsedLocalMakeupViewModel)()
        }
    }
}
