/*
 * Holds the state of the dress video action panel. The checked action is kept in saved state, with
 * a none entry as its starting value.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.fusion.task.AiServiceProvider
import app.fusion.task.DressActionLiveDataProvider
import app.fusion.task.GsonProvider
import com.tellavo.framework.bean.PageListBean
import com.zenmerex.moxie.fusion.bean.DressActionType
import com.zenmerex.moxie.fusion.bean.DressVideoActionBriefInfo

class ClothActionViewModelV2( state: SavedStateHandle) :
    PagingPanelViewModel<DressVideoActionBriefInfo>(state) {
    /**
     * Both the AI service and the Gson instance are built on first use.
     */
    private val aiRepo by lazy(AiServiceProvider)
    private val gson by lazy (GsonProvider)

    init {
        if (state.get<HashMap<String, String>>("dress_action_cache_list") == null) {
            state.set("cache_dress_action_default_list", HashMap<String, String>())
        }
    }

    private val actionCacheLiveData by lazy(DressActionLiveDataProvider(state))

    /**
     * A plain in-memory map, unlike the saved-state fields, so its entries are lost when the
     * ViewModel is rebuilt from saved state.
     */
    private val actionUrlCache = HashMap<String, String>()

    private val checkedAction: MutableLiveData<DressVideoActionBriefInfo> =
        state.getLiveData("checked_action", ACTION_NONE_ITEM)

    override suspend fun loadPage(page: Int): PageListBean<DressVideoActionBriefInfo>? {
        return null
    }

    companion object{
        /**
         * Stands for no action: it has the none type code and id, with empty strings and false
         * flags elsewhere.
         */
        val ACTION_NONE_ITEM = DressVideoActionBriefInfo(
            DressActionType.ACTION_NONE.code,
            "none",
            "",
            "",
            "",
            "",
            false,
            "",
            false
        )
    }
}
