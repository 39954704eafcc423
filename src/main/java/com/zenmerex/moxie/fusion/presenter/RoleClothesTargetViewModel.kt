/*
 * Supplies a clip picker: categories of one type with a collect category prepended, and clips
 * paged per category 20 at a time, keeping only free ones. Every per-category map (clips, page
 * index, running job, has-more flag) is keyed by category id, and each finished page publishes
 * that category's whole list with its has-more flag. A target stored in saved state is pinned to
 * the front of the first category's list, and a like-status event reloads the "collect" category
 * from page 1.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.clip.event.ClipLikeStatusChangedEvent
import app.fusion.api.RoleApi
import app.editor.panel.EditorCategory
import com.zenmerex.moxie.fusion.bean.ClipTarget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RoleClothesTargetViewModel(private val savedState: SavedStateHandle) : ViewModel() {

    companion object {
        private const val STATE_ADDITIONAL_TARGET = "state_additional_target"
    }

    private val repository: RoleApi by sInstance()

    private val _categories = MutableLiveData<List<EditorCategory>>(listOf())
    val categories: LiveData<List<EditorCategory>> get() = _categories

    private val _selectedCategory = MutableLiveData<EditorCategory?>()
    val selectedCategory: LiveData<EditorCategory?> get() = _selectedCategory

    private val clipsByCategory = hashMapOf<String, MutableList<ClipTarget>>()

    private val _clips = MutableLiveData<Pair<List<ClipTarget>, Boolean>>()
    val clips: LiveData<Pair<List<ClipTarget>, Boolean>> get() = _clips

    init {
        // Paired with the unregister in onCleared, so the bus stops holding this view model once
        // it is cleared.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        loadCategories()
    }

    private val loadingJobs = hashMapOf<String, Job?>()

    private val pageIndexes = hashMapOf<String, Int?>()
    private val hasMoreByCategory = hashMapOf<String, Boolean>()

    override fun onCleared() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClipLikeStatusChanged(event: ClipLikeStatusChangedEvent) {
        reloadClips("collect")
    }

    fun loadCategories() {
        viewModelScope.launch(Dispatchers.IO) {
            // A null response leaves categories as the initial empty list.
            val data = repository.getRoleTemplateCategories()?.lists ?: return@launch
            val filteredData =
                data.filter { it.type == EditorCategory.TYPE_IMG_TEMPLATE_VIDEO }.toMutableList()
            // Index 0 makes this the first category, the one postClips pins the additional target
            // into.
            filteredData.add(0, ClipCategories.collectCategory())

            _categories.postValue(filteredData)
        }
    }

    fun loadClips(categoryId: String) {
        // Only one load per category runs at once; extra calls while it is active are dropped.
        if (loadingJobs[categoryId]?.isActive == true) {
            return
        }
        loadingJobs[categoryId] = viewModelScope.launch(Dispatchers.IO) {
            // The next page is the last loaded one plus 1: 2 gives 3, while null or the 0 set by
            // reloadClips gives 1.
            val index = pageIndexes[categoryId]?.plus(1) ?: 1
            val params = mutableMapOf<String, String>().apply {
                this["category_id"] = categoryId
                this["page_index"] = index.toString()
                this["page_size"] = "20"
                this["type"] = "reference"
            }

            // Cleared while loading, so if the response is null the next call starts again from
            // page 1.
            pageIndexes[categoryId] = null

            val data = repository.getRoleCategoryActions(params) ?: return@launch
            val lists = data.lists
            if (lists.isEmpty()) {
                hasMoreByCategory[categoryId] = false
            }
            val filteredData = lists.filter {
                it.additionalInfo.useType == AdditionalInfo.USE_TYPE_FREE
            }
            // Page 1 replaces the held clips instead of appending to them.
            if (index == 1) {
                getClips(categoryId).clear()
            }
            getClips(categoryId).addAll(filteredData)

            // Judged on the unfiltered page: 20 returned with only 5 of them free still counts as
            // more.
            hasMoreByCategory[categoryId] = data.lists.size >= 20
            pageIndexes[categoryId] = index
            postClips(categoryId)
        }
    }

    fun reloadClips(categoryId: String) {
        // Setting 0 makes the next load request page 1, which replaces the clips already held for
        // the category.
        loadingJobs[categoryId]?.cancel()
        pageIndexes[categoryId] = 0
        loadClips(categoryId)
    }

    private fun getClips(categoryId: String): MutableList<ClipTarget> {
        return clipsByCategory.getOrPut(categoryId) { mutableListOf() }
    }

    private fun postClips(categoryId: String) {
        val clips = mutableListOf<ClipTarget>()
        val categoryClips = getClips(categoryId)
        if (categoryClips.isNotEmpty()) {
            clips.addAll(categoryClips)
        }
        // The additional target is pinned to the front of the first category
        val firstCategory = _categories.value?.takeIf { it.isNotEmpty() }?.firstOrNull()
        if (firstCategory?.categoryId == categoryId && additionalTarget != null) {
            // Any copy with the same clipId is removed first, so [a, t, b] becomes [t, a, b].
            clips.removeAll(clips.filter { it.clipId == additionalTarget!!.clipId })
            clips.add(0, additionalTarget!!)
        }
        // A category with no recorded flag is reported as having more.
        _clips.postValue(Pair(clips, hasMoreByCategory[categoryId] ?: true))
    }

    private val additionalTarget: ClipTarget?
        get() {
            return savedState[STATE_ADDITIONAL_TARGET]
        }

}
