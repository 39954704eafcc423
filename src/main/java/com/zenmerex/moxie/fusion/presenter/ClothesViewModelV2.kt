/*
 * Pages clothing items from one of two list sources, one built with the male gender code and one
 * with the female code. The gender code and a role type are kept in the SavedStateHandle.
 * pageRepository reads the gender again on each access, so loadPage follows whichever source is
 * chosen at call time. setRoleGender can start a refresh so that paging restarts on the new
 * source.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.fusion.task.ClothListDataSource
import com.tellavo.framework.bean.PageListBean
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.Gender
import com.zenmerex.moxie.fusion.bean.RoleType
import kotlinx.coroutines.launch

class ClothesViewModelV2(state: SavedStateHandle) : PagingPanelViewModel<ClipTarget>(state) {

    private val maleSource = ClothListDataSource(this, Gender.MALE.code)

    private val femaleSource = ClothListDataSource(this, Gender.FEMALE.code)

    /**
     * 设置辅助SavedState状态
     */
    fun setRoleType(roleType: RoleType) {
        savedState["cloth_state_role_type"] = roleType
    }

    fun getRoleType() = savedState.get<RoleType>("cloth_state_role_type")

    /**
     * 设置辅助SavedState状态
     */
    fun setRoleGender(gender: Int?, reorder: Boolean) {
        // An unchanged gender returns here, so setting the same value again never triggers a
        // refresh.
        if (savedState.get<Int>("cloth_state_role_gender") == gender) {
            return
        }

        savedState["cloth_state_role_gender"] = gender
        if (reorder) {
            viewModelScope.launch {
                refresh()
            }
        }
    }

    override val pageRepository: ClothListDataSource get() {
        // Only the male code picks maleSource; null or any other code falls to femaleSource.
        return if (savedState.get<Int>("cloth_state_role_gender") == Gender.MALE.code) maleSource else femaleSource
    }

    override suspend fun loadPage(page: Int): PageListBean<ClipTarget>? {
        return pageRepository.onLoadPageData(page)
    }

    companion object {

    }
}
