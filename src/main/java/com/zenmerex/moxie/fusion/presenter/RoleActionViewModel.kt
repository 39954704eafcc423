/*
 * Fetches one role's actions through RoleApi: loadRoleActions records the role id that loadItems
 * then requests, keeping each returned list in a map keyed by that id.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.SavedStateHandle
import app.fusion.api.RoleApi
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.fusion.bean.ApiRoleAction

class RoleActionViewModel(state: SavedStateHandle) : SingleListViewModel<ApiRoleAction>(state) {
    private val roleApi: RoleApi by sInstance()

    private var roleId: String? = null
    private val roleActionCache = hashMapOf<String, List<ApiRoleAction>>()

    override suspend fun loadItems(): List<ApiRoleAction>? {
        // No role recorded yet means no request is made and the result is null.
        val id = roleId ?: return null
        return try {
            val data = roleApi.listRoleActions(id).data
            // Cache the loaded actions per role
            data.lists?.apply {
                roleActionCache[id] = this
            }
        } catch (ex: Throwable) {
            BaseSubscriber.SimpleResultHandler.handleException(ex)
            return null
        }
    }

    suspend fun loadRoleActions(roleId: String): List<ApiRoleAction> {
        this.roleId = roleId
        return getCurItems(true) ?: emptyList()
    }
}
