/*
 * Holds the fusion module's two fixed action lists, dress and makeup, plus an enabled flag, all
 * exposed as LiveData. The lists are built lazily on first access from drawable and string
 * resources. getActionsByType chooses a list by type, and updateActionStates rewrites both lists
 * together. Every write uses setValue on the main thread and postValue on other threads, so the
 * setters can be called from any thread.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.tellavo.framework.ext.isMainThread
import com.zenmerex.pep.R
import base.app.feature.editor.action.ActionInfo
import base.app.feature.editor.action.ActionItem
import base.app.feature.editor.type.ActionType
import app.device.AppStorage

class FusionModuleActionViewModel : ViewModel() {
    /**
     * Each assignment publishes the new value to enabledData first, then stores it in the backing
     * field.
     */
    var enabled: Boolean = true
        set(value) {
            // This cast works because enabledData is created as a MutableLiveData below.
            val data = enabledData as MutableLiveData<Boolean>
            if (isMainThread()) {
                data.value = value
            } else {
                data.postValue(value)
            }
            field = value
        }

    /**
     * Initialised from enabled, which is declared above it, so it starts as true. After that, the
     * enabled setter keeps it in step.
     */
    val enabledData: LiveData<Boolean> = MutableLiveData<Boolean>(enabled)

    /**
     * Labels are resolved from the application context once, at first access. Every item starts as
     * ActionItem(info, true, false).
     */
    val dressActions: LiveData<List<ActionItem>> by lazy {
        MutableLiveData(
            listOf(
                ActionInfo(
                    ActionType.ACTION_CLOTHES,
                    R.drawable.selector_editor_action_clothes,
                    AppStorage.getApplication().getString(R.string.editor_clothes_module)
                ),
                ActionInfo(
                    ActionType.ACTION_BEAUTY_FACE,
                    R.drawable.selector_editor_action_beauty_face,
                    AppStorage.getApplication().getString(R.string.editor_module_beauty_face)
                ),
                ActionInfo(
                    ActionType.ACTION_JIGSAW,
                    R.drawable.selector_editor_home_action_jigsaw,
                    AppStorage.getApplication().getString(R.string.editor_template)
                ),
                ActionInfo(
                    ActionType.ACTION_FILTERS,
                    R.drawable.selector_editor_home_action_filter,
                    AppStorage.getApplication().getString(R.string.editor_filters_module)
                )
            ).map { ActionItem(it, true, false) }
        )
    }

    val makeupActions: LiveData<List<ActionItem>> by lazy {
        MutableLiveData(
            listOf(
                ActionInfo(
                    ActionType.ACTION_MAKEUP,
                    R.drawable.selector_editor_action_makeup,
                    AppStorage.getApplication().getString(R.string.editor_makeup_module)
                ),
                ActionInfo(
                    ActionType.ACTION_BEAUTY_FACE,
                    R.drawable.selector_editor_action_beauty_face,
                    AppStorage.getApplication().getString(R.string.editor_module_beauty_face)
                ),
                ActionInfo(
                    ActionType.ACTION_OTHER_TOOLS,
                    R.drawable.selector_editor_action_image_process,
                    AppStorage.getApplication().getString(R.string.editor_module_image)
                )
            ).map { ActionItem(it, true, false) }
        )
    }

    // Type 2 shows the dress actions, any other type the makeup actions
    fun getActionsByType(type: Int) = when (type) {
        2    -> dressActions
        else -> makeupActions
    }

    /**
     * Gives every item whose type is in actionArray the enabled value enable and leaves the other
     * items as they are. For example, updateActionStates(false, ACTION_BEAUTY_FACE) disables one
     * entry in each list, because both lists contain it. With an empty actionArray, both lists are
     * republished unchanged.
     */
    fun updateActionStates(enable: Boolean, vararg actionArray: ActionType) {
        // The !! relies on each lazy list being created with a value.
        val makeupList = makeupActions.value!!.map {
            it.copy(
                enabled = if (actionArray.contains(
                        it.info.type
                    )
                ) enable else it.enabled
            )
        }
        (makeupActions as? MutableLiveData<List<ActionItem>>)?.let {
            if (isMainThread()) {
                it.value = makeupList
            } else {
                // A posted value is applied later on the main thread, so reading value straight
                // afterwards can still return the old list.
                it.postValue(makeupList)
            }
        }
        val dressList = dressActions.value!!.map {
            it.copy(
                enabled = if (actionArray.contains(
                        it.info.type
                    )
                ) enable else it.enabled
            )
        }
        (dressActions as? MutableLiveData<List<ActionItem>>)?.let {
            if (isMainThread()) {
                it.value = dressList
            } else {
                it.postValue(dressList)
            }
        }
    }
}
