/*
 * Keeps dress-action selection in the SavedStateHandle: a cached list of actions exposed as
 * LiveData, and the checked action, which starts as a placeholder meaning no action.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.zenmerex.moxie.fusion.bean.DressActionType
import com.zenmerex.moxie.fusion.bean.DressVideoActionBriefInfo

class DressActionViewModel(val state: SavedStateHandle) : ViewModel() {

    private val defaultIconListMap by lazy { hashMapOf<String, String>() }

    private val actionInfoMap by lazy { hashMapOf<String, DressVideoActionBriefInfo>() }

    init {
        // 缓存动作默认列表
        if (state.get<HashMap<String, String>>("dress_action_cache_list") == null) {
            val map = hashMapOf<String, String>()
            state["cache_dress_action_default_list"] = map
        }
    }

    /**
     * 缓存列表数据
     */
    val cacheData by lazy {
        // The LiveData is backed by the saved state key, so a value set on it is also stored in
        // the handle.
        state.getLiveData<ArrayList<DressVideoActionBriefInfo>>("dress_action_cache_list")
    }

    private val checkedMap = hashMapOf<String, Boolean>()

    val checkedAction: MutableLiveData<DressVideoActionBriefInfo> =
            state.getLiveData("checked_action", ACTION_NONE_ITEM)

    companion object {
        /**
         * 未选择任何动作时的占位条目
         */
        val ACTION_NONE_ITEM = DressVideoActionBriefInfo(DressActionType.ACTION_NONE.code,
                "none", "", "", "", "", false, "", false)


    }
}
