/*
 * Keeps a paged list of role profiles for the role type held in saved state, and mirrors whether
 * that list is non-empty into one of two FusionLiveData flags chosen by the type. deleteProfile
 * removes a profile from the list and, when it was the current item, looks for the next profile of
 * the same type to return; createProfile runs an upload action off the main thread.
 */
package com.zenmerex.moxie.fusion.presenter

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import app.fusion.config.FusionLiveData
import app.fusion.api.RoleApi
import app.fusion.task.RoleUploadAction
import app.editor.template.RoleImageRepository
import com.tellavo.framework.ext.postOrSet
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile
import com.zenmerex.moxie.fusion.bean.RoleType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RoleViewModel(state: SavedStateHandle) : SingleListViewModel<ApiRoleProfile>(state) {

    companion object {
        private const val STATE_ROLE_TYPE = "role_state_role_type"
    }

    private val repository: RoleApi by sInstance()
    private val profilesObserver = Observer<Pair<List<ApiRoleProfile>, Boolean>> {
        onProfilesChanged(it)
    }

    val roleType: MutableLiveData<RoleType> =
        state.getLiveData(STATE_ROLE_TYPE)

    init {
        // observeForever has no lifecycle, so onCleared must remove this observer.
        pagedItemsLiveData.observeForever(profilesObserver)
    }

    private fun onProfilesChanged(data: Pair<List<ApiRoleProfile>, Boolean>) {
        val hasRole = data.first.isNullOrEmpty().not()
        // An unset type counts as RT2D.
        when (roleType.value ?: RoleType.RT2D) {
            RoleType.RT2D -> FusionLiveData.experimentLiveData.postOrSet(hasRole)
            RoleType.RT3D -> FusionLiveData.fusionLiveData.postOrSet(hasRole)
        }
    }

    override fun onCleared() {
        pagedItemsLiveData.removeObserver(profilesObserver)
        super.onCleared()
    }

    fun switchRoleType(roleType: RoleType) {
        this.roleType.postOrSet(roleType)
        refresh()
    }

    suspend fun deleteProfile(profile: ApiRoleProfile): ApiRoleProfile? {
        val deleteId = profile.id ?: return null
        try {
            val profiles = pagedItemsLiveData.value?.first
            if (profiles.isNullOrEmpty()) {
                return null
            }

            val cur = itemLiveData.value
            RoleImageRepository.instance.deleteRoleProfileImage(profile)
            // Deleting a profile other than the current item just drops it from the list.
            if (cur?.id != deleteId) {
                profiles.removeAll { it.id == deleteId }
                (pagedItemsLiveData as MutableLiveData).postOrSet(profiles to false)
                return null
            }

            val curIdx = profiles.find { it.id == deleteId }?.let {
                profiles.indexOf(it)
            } ?: -1
            // Example: deleting current A in [A 2D, B 3D, C 2D] starts at B, skips it as 3D, stops
            // on C and returns C; in [A 2D, B 3D] the scan wraps back to A and returns null.
            val start = (curIdx + 1) % profiles.size
            var it: Int = start

            var nextElseEmpty: ApiRoleProfile? = null

            // Search forward (wrapping around) for the next profile of the same role type
            do {
                // Stops with null after a full lap: back at the deleted index, or, if the current
                // id was not found (curIdx -1), back at start after at least one step.
                if (curIdx == it || (curIdx == -1 && it == start && nextElseEmpty != null)) {
                    profiles.removeAll { it.id == deleteId }
                    (pagedItemsLiveData as MutableLiveData).postOrSet(profiles to false)
                    return null
                }

                nextElseEmpty = profiles[it]
                it = (it + 1) % profiles.size
            } while (nextElseEmpty?.roleType != profile.roleType)

            profiles.removeAll { it.id == deleteId }
            (pagedItemsLiveData as MutableLiveData).postOrSet(profiles to false)
            return nextElseEmpty
        } catch (e: Throwable) {
            // Failures are shown as a toast and give null.
            Toaster.show(e.message, Toaster.LENGTH_SHORT)
            return null
        }
    }

    suspend fun createProfile(fileUri: Uri): ApiRoleProfile? = withContext(Dispatchers.IO) {
        RoleUploadAction(fileUri, this@RoleViewModel)()
    }

    override suspend fun loadItems(): List<ApiRoleProfile>? {
        try {
            // No type selected gives null, while a failed request gives an empty list after the
            // error is handled.
            val type = roleType.value ?: return null
            return repository.listRoleProfiles(type.desc).data.lists
        } catch (ex: Throwable) {
            BaseSubscriber.SimpleResultHandler.handleException(ex)
            return emptyList()
        }
    }
}
