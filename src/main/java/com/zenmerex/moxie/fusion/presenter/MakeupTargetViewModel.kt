/*
 * Keeps the makeup categories and, for each category, a paged list of beauty targets for an editor
 * panel. `loadCategories` fetches the categories on IO and publishes them on the main thread. On
 * the first load it selects the first category and calls `reloadCategory`, which resets paging and
 * starts `loadTargets`. Each page is appended to `targetsByCategory`, and `publishItems` then
 * posts the list with fixed leading entries and a has-more flag. The maps `targetsByCategory`,
 * `pageIndexes`, `hasMoreByCategory` and `loadingJobs` are keyed by a category's
 * `defaultPanelType`, and an EventBus subscription reloads the "collect" category when a like
 * changes.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.base.network.retrofit.factory.RetrofitInstance
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.ext.assertMainThread
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.framework.util.ColorUtils
import com.tellavo.zao.account.AccountManager
import com.zenmerex.moxie.collect.ClipLikeChangedEvent
import com.zenmerex.moxie.collect.api.CollectService
import com.zenmerex.moxie.fusion.api.ActionService
import com.zenmerex.moxie.fusion.bean.ApiEditorCategories
import com.zenmerex.moxie.fusion.bean.BeautyItem
import com.zenmerex.moxie.fusion.bean.BeautyTarget
import com.zenmerex.moxie.fusion.bean.LocalBeautyTarget
import com.zenmerex.moxie.fusion.bean.NetSearchBeautyTarget
import com.zenmerex.moxie.fusion.bean.Target
import com.zenmerex.moxie.fusion.model.MakeupCategory
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.statistics.ClipReporter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MakeupTargetViewModel(private val savedState: SavedStateHandle) : ViewModel() {

    companion object {
        /**
         * Page size sent with every target or collect request.
         */
        const val CARD_COUNT = 30

        /**
         * SavedStateHandle key for the additional target, so it survives recreation of the
         * ViewModel state.
         */
        const val STATE_ADDITIONAL_TARGET = "state_additional_target"

    }

    /**
     * Created on first `.value` access, which happens inside the loading coroutines.
     */
    val beautyService: Lazy<ActionService> = lazy {
        RetrofitInstance.createService(
            ActionService::class.java
        )
    }

    val collectService: Lazy<CollectService> = lazy {
        RetrofitInstance.createService(
            CollectService::class.java
        )
    }

    /**
     * Stays -1 until `setCategoryIndex` runs, and is sent as a parameter of `getEditorCategories`.
     */
    var categoryIndex = -1
        private set

    val categories: LiveData<List<MakeupCategory>> = MutableLiveData<List<MakeupCategory>>(emptyList())
    val selectedCategory: LiveData<MakeupCategory> = MutableLiveData<MakeupCategory>()

    /**
     * `loadTargets` fills these lists in place after switching back from IO, and `publishItems`
     * reads them.
     */
    val targetsByCategory = hashMapOf<String, MutableList<BeautyTarget>>()

    /**
     * The Boolean says whether more pages may still be loaded for the published category.
     */
    val beautyItems: LiveData<Pair<List<BeautyItem>, Boolean>> = MutableLiveData<Pair<List<BeautyItem>, Boolean>>()
    val checkedTarget: LiveData<Target> = MutableLiveData<Target>()

    private val loadingJobs = hashMapOf<String, Job>()
    /**
     * Offset for the next request of each category; a missing entry is treated as 0.
     */
    private val pageIndexes = hashMapOf<String, Int>()
    private val hasMoreByCategory = hashMapOf<String, Boolean>()

    private val localTarget = LocalBeautyTarget()
    private val netSearchTarget = NetSearchBeautyTarget()

    /**
     * Read from saved state on every access, so a value stored by `setAdditionalTarget` shows up
     * at once.
     */
    val additionalTarget: Target?
        get() = savedState.get<Target>(STATE_ADDITIONAL_TARGET)

    init {
        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCleared() {
        super.onCleared()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClipLikeStatusChanged(change: ClipLikeChangedEvent) {
        // `reloadCategory` cancels any in-flight collect request and starts again from offset 0.
        reloadCategory("collect")

        val checkedTarget = checkedTarget.value
        val clip = change.cardDetail
        // An unliked target stays checked only if another category still lists it
        if (!clip.isLike()
            && checkedTarget?.clipId == clip.clipId
            && !targetsByCategory.filter { it.key != "collect" }
                .flatMap { it.value }
                .any { it.target == checkedTarget }
        ) {
            setCheckedTarget(null)
        }
    }

    fun setCategoryIndex(index: Int) {
        // Categories are fetched when none are loaded yet or when the index changes. The coroutine
        // reads `categoryIndex` when it runs, not when it is launched.
        if (categories.value.isNullOrEmpty() || categoryIndex != index) {
            loadCategories()
        }
        categoryIndex = index
    }

    @MainThread
    fun setCheckedTarget(target: Target?) {
        assertMainThread("updateCheckedTarget")
        // `postValue` delivers later, so two quick calls with the same target can both get past
        // this check.
        if (checkedTarget.value == target) return
        (checkedTarget as MutableLiveData<Target>).postValue(target)
    }

    fun reloadCategory(category: String) {
        // Cancelling first is required, because `loadTargets` ignores calls while an active job
        // exists for the category.
        loadingJobs[category]?.cancel()
        pageIndexes[category] = 0
        loadTargets(category)
    }

    fun publishItems(category: String) {
        val targets = getOrCreateTargets(category)
        val items = ArrayList<BeautyItem>()
        if (targets.isNotEmpty()) {
            items.addAll(targets)
        }
        // The local and net-search entries always take positions 0 and 1, even when no targets are
        // loaded.
        items.add(0, localTarget)
        items.add(1, netSearchTarget)
        val categories = categories.value
        val additionalTarget = additionalTarget
        // In the first category the additional target is placed right after the local and search entries
        if (!categories.isNullOrEmpty() && categories[0].defaultPanelType == category && additionalTarget != null) {
            val item = BeautyTarget(additionalTarget, false, color = categories[0].color)

            // Any loaded entry with the same id is dropped before insertion. For example, [local,
            // search, A, X] with X matching becomes [local, search, additional, A].
            items.removeAll { it.id == item.id }
            items.add(2, item)
        }
        // Before any page has loaded, the category reports that more data is available.
        val moreData = hasMoreByCategory[category] ?: true
        (beautyItems as MutableLiveData<Pair<List<BeautyItem>, Boolean>>).postValue(Pair(items, moreData))
    }

    fun setAdditionalTarget(target: Target) {
        // Targets whose `clipType` is not 1 are ignored and leave the stored value unchanged.
        if (target.clipType != 1) return
        savedState.set(STATE_ADDITIONAL_TARGET, target)
    }

    fun selectCategory(category: MakeupCategory) {
        (selectedCategory as MutableLiveData<MakeupCategory>).postValue(category)
        // Publishes only what is already cached and starts no request.
        publishItems(category.defaultPanelType)
    }

    fun getOrCreateTargets(category: String): MutableList<BeautyTarget> {
        var targets = targetsByCategory[category]
        if (targets == null) {
            targets = arrayListOf()
            targetsByCategory[category] = targets
        }
        return targets
    }

    fun loadCategories() {
        viewModelScope.launch(Dispatchers.IO) {
            // A failed request is reported and yields null, so an empty category list is
            // published.
            val editorCategories = try {
                beautyService.value.getEditorCategories(1, categoryIndex)
            } catch (e: Exception) {
                BaseSubscriber.SimpleResultHandler.handleException(e)
                null
            }?.data as ApiEditorCategories?
            val normalCategories = arrayListOf<MakeupCategory>()
            editorCategories?.normalCategories?.forEach {
                val name = it.name
                val id = it.id
                // Entries without an id or name are skipped.
                if (id.isNullOrEmpty() || name.isNullOrEmpty()) return@forEach
                normalCategories.add(MakeupCategory(id, name, 1, ColorUtils.parseColor(it.bgColor, 0), null))
            }
            // The "collect" category is left out when no user is logged in.
            if (!AccountManager.instance().isLogin) {
                normalCategories.removeAll { it.defaultPanelType == "collect" }
            }
            withContext(Dispatchers.Main) {
                (categories as MutableLiveData<List<MakeupCategory>>).value = normalCategories
                // Only the first non-empty load picks a selection and starts loading its targets;
                // later loads keep the current selection.
                if (selectedCategory.value == null && normalCategories.isNotEmpty()) {
                    (selectedCategory as MutableLiveData<MakeupCategory>).value = normalCategories[0]
                    reloadCategory(normalCategories[0].defaultPanelType)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun loadTargets(category: String) {
        val loadingJob = loadingJobs[category]
        // Allows one request per category at a time, so repeated calls during a load are dropped.
        if (loadingJob != null && loadingJob.isActive) {
            return
        }
        loadingJobs[category] = viewModelScope.launch {
            // Offset captured when the request starts.
            val index = pageIndexes[category] ?: 0
            val result = try {
                withContext(Dispatchers.IO) {
                    if (category == "collect") {
                        collectService.value.getCollectCards(1, index, CARD_COUNT)
                    } else {
                        beautyService.value.getTargets(category, index, CARD_COUNT)
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                BaseSubscriber.SimpleResultHandler.handleException(e)
                // Without a login the collect category cannot be loaded, so it is hidden
                if (!AccountManager.instance().isLogin && category == "collect") {
                    categories.value?.apply {
                        val nonCollect = toMutableList()
                        nonCollect.removeAll { it.defaultPanelType == "collect" }
                        (categories as MutableLiveData<List<MakeupCategory>>).postValue(nonCollect)
                    }
                }
                // A null result ends paging for this category below.
                null
            }
            val pageBean = result?.data as PageListBean<Card>?
            if (pageBean != null) {
                val cards = pageBean.lists
                val targets = getOrCreateTargets(category)
                // A page index of 0 or less means a first page, so earlier entries are discarded.
                if (pageBean.index <= 0) {
                    targets.clear()
                }
                val index = pageIndexes[category] ?: 0
                // The offset grows by the page's `size` field. For example, 0 plus a size of 30
                // makes the next request use offset 30.
                pageIndexes[category] = index + pageBean.size
                val checkedTarget = checkedTarget.value
                val categoryList = categories.value
                val indexOfCategory =
                    categoryList?.indexOfFirst { it.defaultPanelType == category } ?: -1
                val targetCategory = categoryList?.getOrNull(indexOfCategory)
                // Cards without a `faceId` are skipped.
                cards?.forEach { card ->
                    if (card.faceId == null) return@forEach

                    val target = card.convertToTarget(ClipReporter.ClipFrom.EDITOR)
                    val item = BeautyTarget(target, false, color = targetCategory?.color ?: 0)

                    // Restores the check mark when the current selection appears in the new page.
                    item.sel = checkedTarget == item.target
                    // The additional target is already shown at the top of the first category
                    if (categoryList.isNullOrEmpty() || categoryList[0].defaultPanelType == category) {
                        val additionalTarget = additionalTarget
                        if (additionalTarget != null && additionalTarget.guid == card.faceId) return@forEach
                    }
                    targets.add(item)
                }
                // The flag comes from the page's `hasMore()` result.
                hasMoreByCategory[category] = pageBean.hasMore()
            } else {
                // A failed or empty response marks the category as having no more data.
                hasMoreByCategory[category] = false
            }
            withContext(Dispatchers.Main) {
                // A category that is no longer selected keeps its data cached until
                // `selectCategory` publishes it.
                if (selectedCategory.value?.defaultPanelType == category) {
                    publishItems(category)
                }
            }
        }
    }

}
