/*
 * Keeps per-category lists of clip targets for an editor screen, loading pages from one of two
 * network services and publishing the selected category's list through LiveData. loadCategory runs
 * at most one coroutine per category, and reloadCategory cancels that coroutine and restarts
 * paging from zero. loadTargets fetches on the IO dispatcher and appends to innerTargets, then on
 * the main thread rebuilds the visible list, pinning the saved-state additional target first when
 * the first category is loaded. A like event from EventBus reloads the "collect" category and may
 * clear the checked target.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.common.network.result.ApiResult
import app.net.ApiClient
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.ext.assertMainThread
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.zao.account.AccountManager
import com.zenmerex.moxie.collect.ClipLikeEvent
import com.zenmerex.moxie.collect.api.CollectApi
import com.zenmerex.moxie.fusion.api.FusionService
import com.zenmerex.moxie.fusion.bean.BeautyItem
import com.zenmerex.moxie.fusion.bean.BeautyTarget
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.model.EditorCategory
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.statistic.EventTracker
import com.mm.mmutil.task.MomoMainThreadExecutor

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.Pair

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import org.greenrobot.eventbus.ThreadMode

class ClothesTargetViewModel(private val savedState: SavedStateHandle) : ViewModel() {

    val categoryApi by lazy {
        ApiClient.create(FusionService::class.java)
    }
    val collectApi by lazy {
        ApiClient.create(CollectApi::class.java)
    }
    val categories: LiveData<List<EditorCategory>> = MutableLiveData(emptyList())
    val selectedCategory: LiveData<EditorCategory> = MutableLiveData()
    /**
     * Cached targets keyed by category id; pages accumulate here, and a response whose index is
     * zero or less clears the list first.
     */
    private val innerTargets = HashMap<String, MutableList<BeautyTarget>>()
    val targetsLiveData: LiveData<Pair<List<BeautyItem>, Boolean>> = MutableLiveData()
    val checkedTarget: LiveData<ClipTarget?> = MutableLiveData()

    /**
     * The registration check avoids registering twice; onCleared unregisters.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
    /**
     * One loading job, next paging offset and has-more flag per category id, all read and written
     * by loadCategory, reloadCategory and loadTargets.
     */
    private val loadingJobs = HashMap<String, Job>()
    private val indexByCateId = HashMap<String, Int>()
    private val hasMoreByCateId = HashMap<String, Boolean>()

    override fun onCleared() {
        super.onCleared()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        MomoMainThreadExecutor.cancelAllRunnables("tag_main_schedule")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClipLikeStatusChanged(event: ClipLikeEvent) {
        val clipId = event.clipId
        // The "collect" list is reloaded on every event, whether the clip was liked or unliked.
        reloadCategory(categoryId = "collect")
        val value = checkedTarget.value
        // Only an unlike of the currently checked clip can clear the selection, and only when no
        // category other than "collect" still holds an equal target.
        if (!event.liked && value?.clipId == clipId) {
            val isSelectedTargetExists = innerTargets.entries
                .filter { it.key != "collect" }
                .map { it.value }
                .any { it.map { it.target }.contains(value) }
            if (!isSelectedTargetExists) {
                updateCheckedTarget(null)
            }
        }
    }

    fun loadCategory(categoryId: String) {
        // A call made while the category is still loading is dropped.
        if (loadingJobs[categoryId]?.isActive == true) {
            return
        }
        loadingJobs[categoryId] = viewModelScope.launch {
            loadTargets(categoryId)
        }
    }

    fun reloadCategory(categoryId: String) {
        // Cancelling first makes the old job inactive, so loadCategory below launches a new one;
        // resetting the offset to 0 makes it request the first page.
        loadingJobs[categoryId]?.cancel()
        indexByCateId[categoryId] = 0
        loadCategory(categoryId)
    }

    @MainThread
    fun updateCheckedTarget(target: ClipTarget?) {
        assertMainThread("updateCheckedTarget")
        // postValue applies later, so checkedTarget.value keeps the old value until the main
        // thread runs the posted update.
        if (checkedTarget.value != target) {
            (checkedTarget as MutableLiveData).postValue(target)
        }
    }

    private fun getOrCreateTargets(categoryId: String): MutableList<BeautyTarget> {
        return innerTargets.getOrPut(categoryId) { ArrayList() }
    }

    private suspend fun loadTargets(categoryId: String) {
        var result: ApiResult<PageListBean<Card>>? = null
        val index = indexByCateId[categoryId] ?: 0
        try {
            result = withContext(Dispatchers.IO) {
                if (categoryId == "collect") {
                    // Both services are asked for 30 items starting at the stored offset.
                    collectApi.getCollectedTargets(2, index, 30)
                } else {
                    categoryApi.getTargets(categoryId, index, 30)
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled load stops here instead of being handled as
            // a network failure.
            throw e
        } catch (e: Exception) {
            BaseSubscriber.SimpleResultHandler.handleException(e)
            // When the user is logged out and the "collect" request fails, the "collect" category
            // is removed from the category list.
            if (!AccountManager.instance().isLogin && categoryId == "collect") {
                categories.value
                    ?.toMutableList()
                    ?.also { it.removeAll { it.categoryId == "collect" } }
                    ?.let { (categories as MutableLiveData).postValue(it) }
            }
        }
        // A failed request leaves result null, which marks the category as having no more pages.
        val bean = result?.data
        if (bean != null) {
            val lists = bean.lists
            val list = getOrCreateTargets(categoryId)
            if (bean.index <= 0) {
                list.clear()
            }
            // The next offset is the previous offset plus the page size, e.g. 30 + 30 = 60 for the
            // third page.
            indexByCateId[categoryId] = bean.size + (indexByCateId[categoryId] ?: 0)

            val curSelectedTarget = checkedTarget.value
            val curCategories = categories.value
            val categoryIndex = curCategories?.indexOfFirst { it.categoryId == categoryId } ?: -1
            val currentCategory = if (categoryIndex == -1) null else curCategories?.get(categoryIndex)
            lists?.forEach { card ->
                if (card.dressId != null) {
                    val target = card.convertToTarget(EventTracker.Page.EDITOR)
                    val extendInfo = BeautyTarget(target, false, order = currentCategory?.order ?: 0)
                    extendInfo.sel = curSelectedTarget == extendInfo.target
                    // the card matching the additional target is left out
                    if (
                        (!curCategories.isNullOrEmpty() && curCategories[0].categoryId != categoryId) ||
                        additionalTarget?.guid != card.dressId
                    ) {
                        list.add(extendInfo)
                    }
                }
            }
            hasMoreByCateId[categoryId] = bean.hasMore()
        } else {
            hasMoreByCateId[categoryId] = false
        }
        // On the main thread the list is published only if this category is still selected;
        // otherwise the data stays cached in innerTargets.
        withContext(Dispatchers.Main) {
            val currentCategory = selectedCategory.value
            if (currentCategory?.categoryId == categoryId) {
                val categoryTargets = getOrCreateTargets(categoryId)
                val targets = mutableListOf<BeautyItem>().apply {
                    if (categoryTargets.isNotEmpty()) {
                        addAll(categoryTargets)
                    }
                    val categories = categories.value
                    if (!categories.isNullOrEmpty() &&
                        categories[0].categoryId == categoryId &&
                        additionalTarget != null
                    ) {
                        val addtionalExtend = BeautyTarget(
                            additionalTarget!!,
                            false,
                            order = categories[0].order
                        )
                        // Every item with the additional target's id is removed before it is
                        // inserted at position 0, so it appears once, at the top.
                        val sameItemList = ArrayList<BeautyItem>()
                        for (item in this) {
                            if (item.id == addtionalExtend.id) {
                                sameItemList.add(item)
                            }
                        }
                        removeAll(sameItemList)
                        add(0, addtionalExtend)
                    }
                }
                (targetsLiveData as MutableLiveData).postValue(
                    targets to (hasMoreByCateId[categoryId] ?: true)
                )
            }
        }
    }

    /**
     * This is read from the saved state on every access rather than cached.
     */
    val additionalTarget: ClipTarget?
        get() = savedState["state_additional_target"]

    companion object
}
