/*
 * Loads makeup targets page by page for each editor category, from the collect service for
 * "collect" and from the fusion service otherwise, on the IO dispatcher. Each category's pages
 * build up in innerTargets. On the main thread, a finished load is dropped if the user has
 * switched to another tab. Otherwise it is published to beautyItems as the cached targets, with
 * netSearchTarget placed first and the saved additional target placed at position 2 in the first
 * category. When a clip like event arrives, the collect category is reloaded, and the checked
 * target may be cleared.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellavo.framework.ext.assertMainThread
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.zao.account.AccountManager
import com.zenmerex.moxie.fusion.bean.BeautyItem
import com.zenmerex.moxie.fusion.bean.BeautyTarget
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.NetSearchBeautyTarget
import g.j.b.h0.EventTracker
import g.j.b.l.ClipLikeEvent
import g.j.b.l.g.ClipLikeService
import g.j.b.r.m.FusionService
import app.editor.panel.EditorCategory
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

class MakeupTargetViewModelDeprecated(private val savedState: SavedStateHandle) : ViewModel() {
    private val beautyService by lazy {
        app.net.ApiClient.create(FusionService::class.java)
    }
    private val collectService by lazy {
        app.net.ApiClient.create(ClipLikeService::class.java)
    }

    // 分类
    private val categories = MutableLiveData<List<EditorCategory>>(emptyList())
    private val selectedCategory = MutableLiveData<EditorCategory>()

    // 妆容
    private val innerTargets = HashMap<String, MutableList<BeautyTarget>>()
    // items, hasMore
    private val beautyItems = MutableLiveData<Pair<List<BeautyItem>, Boolean>>()
    private val checkedTarget = MutableLiveData<ClipTarget>()

    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * One job per category, so that a second load of a category still in flight is ignored.
     */
    private val loadingJobs = HashMap<String, Job?>()

    // 当前分类的页码
    private val pageIndexes = HashMap<String, Int>()

    /**
     * Missing or null entries are treated as true when a result is published.
     */
    private val hasMoreByCategory = HashMap<String, Boolean?>()

    /**
     * This single instance is inserted at index 0 of every published list.
     */
    private val netSearchTarget = NetSearchBeautyTarget()

    fun getCategories(): LiveData<List<EditorCategory>> = categories

    fun getSelectedCategory(): LiveData<EditorCategory> = selectedCategory

    fun selectCategory(category: EditorCategory) {
        selectedCategory.postValue(category)
    }

    fun getCheckedTarget(): LiveData<ClipTarget> = checkedTarget

    override fun onCleared() {
        super.onCleared()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Collect is always reloaded. An unliked clip that is currently checked is unchecked only if
     * no category other than collect still holds it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClipLikeStatusChanged(event: ClipLikeEvent) {
        val clipId = event.clipId
        reloadCategory("collect")
        val checkedTarget = checkedTarget.value
        if (!event.liked && checkedTarget?.clipId == clipId) {
            val targetsNotInCollect = innerTargets.entries.filter { it -> it.key != "collect" }.map { it.value }
            val hasCheckedInTarget = targetsNotInCollect.any { it ->
                it.map { it.target }.contains(checkedTarget)
            }
            if (!hasCheckedInTarget) {
                setCheckedTarget(null)
            }
        }
    }

    /**
     * Returns the target stored in saved state under STATE_ADDITIONAL_TARGET, or null if none is
     * stored.
     */
    fun getAdditionalTarget(): ClipTarget? {
        return savedState.get<ClipTarget>(STATE_ADDITIONAL_TARGET)
    }

    /**
     * The method returns at once, and the result arrives later through beautyItems. The page
     * fetched is the one at the offset stored in pageIndexes, 30 cards at a time.
     */
    fun loadCategory(category: String) {
        if (loadingJobs[category]?.isActive == true) {
            // 已经在加载中了
            return
        }
        loadingJobs[category] = viewModelScope.launch(Dispatchers.IO) {
            val index = pageIndexes[category] ?: 0
            val result = try {
                when (category) {
                    "collect" -> collectService.clipList(1, index, 30)
                    else -> beautyService.faceList(category, index, 30)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                BaseSubscriber.SimpleResultHandler.handleException(e)
                // 未登录时移除收藏分类
                if (!AccountManager.instance().isLogin() && category == "collect") {
                    categories.value?.toMutableList()?.let { list ->
                        list.removeAll { it.categoryId == "collect" }
                        categories.postValue(list)
                    }
                }
                null
            }

            val cards = result?.data
            if (cards != null) {
                val finalCategory = category
                val lists = cards.lists
                // 加载更多
                val targets = getTargets(finalCategory)
                // 新的数据回来，清空一次
                if (cards.index <= 0) {
                    targets.clear()
                }
                pageIndexes[finalCategory] = cards.size + (pageIndexes[finalCategory] ?: 0)

                val checkedTarget = checkedTarget.value
                val categories = categories.value
                val currentIndex = categories?.indexOfFirst {
                    it.categoryId == finalCategory
                } ?: -1
                val categoryItem = if (currentIndex != -1) {
                    categories?.get(currentIndex)
                } else {
                    null
                }
                lists?.forEach {
                    // Cards without a faceId are skipped.
                    if (it.faceId != null) {
                        val target = it.convertToTarget(EventTracker.Source.EDITOR)
                        val targetItem = BeautyTarget(target, false, index = categoryItem?.index ?: 0)
                        // A target is marked selected when it equals the currently checked target.
                        targetItem.setSel(checkedTarget == targetItem.target)
                        // 去重，分类中和便捷妆容中去重
                        if (categories.isNullOrEmpty() || (categories.getOrNull(0)?.categoryId == finalCategory)) {
                            val additionalTarget = getAdditionalTarget()
                            if (additionalTarget?.guid == it.faceId) {
                                return@forEach
                            }
                        }
                        targets.add(targetItem)
                    }
                }
                hasMoreByCategory[finalCategory] = cards.hasMore()
            } else {
                // A failed or empty response ends paging for this category.
                hasMoreByCategory[category] = false
            }
            withContext(Dispatchers.Main) {
                // 说明切换了tab，舍弃这次的结果
                if (selectedCategory.value?.categoryId != category) {
                    return@withContext
                }
                val finalCategory = category
                val otherItems = getTargets(finalCategory)
                val beautyItems = arrayListOf<BeautyItem>().apply {
                    if (otherItems.isNotEmpty()) {
                        addAll(otherItems)
                    }
                    add(0, netSearchTarget)

                    val currentCategories = categories.value
                    // 便捷妆容
                    val additionalTarget = getAdditionalTarget()
                    // Only in the first category: any entry with the same id is removed, and then
                    // the additional target is placed at index 2.
                    if (!currentCategories.isNullOrEmpty() && currentCategories[0].categoryId == finalCategory && additionalTarget != null) {
                        val convertToTarget = BeautyTarget(additionalTarget, false, index = currentCategories[0].index)
                        // 再次查重
                        removeAll(filter {
                            it.id == convertToTarget.id
                        })
                        // 插入便捷妆容
                        add(2, convertToTarget)
                    }
                }

                val hasMore = hasMoreByCategory[category] ?: true

                this@MakeupTargetViewModelDeprecated.beautyItems.postValue(beautyItems to hasMore)
            }
        }
    }

    /**
     * A load still running is cancelled, so the reload starts again from offset 0.
     */
    fun reloadCategory(category: String) {
        // A job still running is cancelled and the offset reset, so the new load is not skipped as
        // a duplicate and starts from the first page.
        loadingJobs[category]?.cancel()
        pageIndexes[category] = 0
        loadCategory(category)
    }

    @MainThread
    fun setCheckedTarget(target: ClipTarget?) {
        assertMainThread("updateCheckedTarget")
        // A value is posted only when it differs from the current one. Because postValue is
        // asynchronous, a read right after this call may still return the old value.
        if (checkedTarget.value != target) {
            checkedTarget.postValue(target)
        }
    }

    /**
     * Creates the list for a category the first time it is asked for and returns that same mutable
     * instance each time, so items added to it stay in the cache.
     */
    private fun getTargets(category: String): MutableList<BeautyTarget> {
        var beautyTargets = innerTargets[category]
        if (beautyTargets == null) {
            beautyTargets = mutableListOf()
            innerTargets[category] = beautyTargets
        }
        return beautyTargets
    }

    companion object {
        private const val STATE_ADDITIONAL_TARGET = "state_additional_target"
    }
}
