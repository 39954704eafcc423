/*
 * Backs the clothes panel. It stores the chosen role type in saved state, loads clothing
 * categories and loads pages of cards for each category. Card loads read the stored type, so
 * setRoleType must run first for any type other than 2D.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.fusion.api.FusionApi
import app.fusion.api.RoleApi
import app.fusion.task.ClothesCategoriesLoader
import app.fusion.task.ClothesPageLoader
import app.fusion.task.CoreServiceProvider
import app.fusion.task.E2ServiceProvider
import com.tellavo.framework.bean.APIResultState
import com.tellavo.framework.bean.PageListBean
import com.zenmerex.moxie.fusion.bean.ApiEditorCategories
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.home.bean.Card
import coroutine.launchCoroutine

class ClothesPanelViewModel(   private val state: SavedStateHandle
) :
    ViewModel() {

    companion object {
        const val ALL_CLOTH_ROLE_TYPE = "all_cloth_state_role_type"
    }

    /**
     * Not saved, so it resets to 0 when the ViewModel is rebuilt.
     */
    var selectedIndex = 0

    private val editorRepoLazy = lazy(CoreServiceProvider.INSTANCE)
    private val dressRepoLazy = lazy(E2ServiceProvider)

    val editorRepo: FusionApi
        get() = editorRepoLazy.value

    val dressRepo: RoleApi
        get() = dressRepoLazy.value

    // Falls back to 2D when no role type has been stored yet
    val roleType: RoleType
        get() = state.get<RoleType>(ALL_CLOTH_ROLE_TYPE) ?: RoleType.RT2D


    /**
     * Each change of type reloads the categories at once.
     */
    fun setRoleType(roleType: RoleType) {
        state.set(ALL_CLOTH_ROLE_TYPE, roleType)
        loadCategories()
    }


    val categoriesLiveData = MutableLiveData<APIResultState<ApiEditorCategories>>()

    fun loadCategories() {

        launchCoroutine(
            viewModelScope,
            block = { ClothesCategoriesLoader(this@ClothesPanelViewModel).load() }
        )
    }

    val cardsLiveData = MutableLiveData<APIResultState<PageListBean<Card>>>()
    val pageSize = 20

    /** The page the last loadCategoryCards asked for; the card request reads it. */
    var currentPage = 0

    /**
     * currentPage is set before the launch so the request sees the new page, while roleType is
     * read when the block runs. Each call starts its own coroutine, and earlier ones are not
     * cancelled here.
     */
    fun loadCategoryCards(categoryId: String, page: Int) {
        currentPage = page
        launchCoroutine(
            viewModelScope,
            block = { ClothesPageLoader(this@ClothesPanelViewModel, categoryId, roleType.code).load() }
        )
    }
}
