/*
 * Holds the editor's module list and the action chosen among those modules; postAction forwards an
 * action only when some module in the list has it as its action type.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.editor.panel.ModuleItemModel
import app.fusion.task.DefaultModulesSupplier
import app.fusion.task.EditorAction
import com.tellavo.framework.ext.postOrSet

class EditorModuleViewModel : ViewModel() {
    /**
     * Built on first access by DefaultModulesSupplier, which yields the LiveData itself.
     */
    private val moduleList: Lazy<LiveData<List<ModuleItemModel>>> = lazy(DefaultModulesSupplier)

    fun getModuleList(): LiveData<List<ModuleItemModel>> = moduleList.value


    var enabled = true

    /**
     * Seeded once from enabled; assigning enabled later does not change this LiveData.
     */
    private val enabledData = MutableLiveData(enabled)

    fun isEnabled() = enabled

    private val actions = MutableLiveData<EditorAction>()

    fun getActions(): LiveData<EditorAction> = actions

    // The module now shown: the actions as they change (switchToolPanel sets the same one again).
    fun getCurrentModule(): LiveData<EditorAction> = Transformations.distinctUntilChanged(actions)

    fun postAction(action: EditorAction) {
        val list = moduleList.value.value?.map { it.item.actionType }
        // Returns when the module LiveData has no value yet or when the action is not among the
        // modules' action types.
        val index = list?.indexOf(action) ?: return
        if (index < 0 || index > list.size - 1) return
        actions.postOrSet(action)
    }

}
