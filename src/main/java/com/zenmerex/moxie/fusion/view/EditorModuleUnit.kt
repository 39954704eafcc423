/*
 * Drives a grid of editor modules inside a fragment, using two view models that are created lazily
 * through UnitActivityViewModelStoreProvider. onCreate observes the module list and the current
 * action. Each new module list goes through updateModules, which rebuilds the grid layout only
 * when the item count changes and then hands the list to the shared adapter. Each action goes
 * through refreshSelection, which sets the selected flag on matching module items and redraws only
 * the rows that changed. Clicks on module holders are routed through an EditorModuleClickHook
 * bound to this unit.
 */
package com.zenmerex.moxie.fusion.view

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fusion.task.EditorAction
import app.editor.panel.ModuleItemModel
import app.fusion.ui.EditorModuleClickHook
import app.fusion.ui.SubFragmentUnitViewModelFactory
import app.fusion.ui.UnitActivityViewModelStoreProvider
import app.fusion.ui.ViewFinder
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.fusion.model.ModuleItemHolder
import com.zenmerex.moxie.fusion.presenter.EditorModuleViewModel
import com.zenmerex.moxie.fusion.presenter.PowderRoomViewModel

class EditorModuleUnit(
    fragment: Fragment,
    viewProvider: ViewFinder,
    val transaction: ModuleTransaction,
) : SubFragmentUnit(fragment, viewProvider) {

    val moduleViewModel by fragment.createViewModelLazy(
        EditorModuleViewModel::class,
        UnitActivityViewModelStoreProvider(this),
        SubFragmentUnitViewModelFactory(this)
    )

    val powderRoomViewModel by fragment.createViewModelLazy(
        PowderRoomViewModel::class,
        UnitActivityViewModelStoreProvider(this),
        SubFragmentUnitViewModelFactory(this)
    )

    var moduleAdapter = FilterCementAdapter()

    /**
     * Column count last applied to the grid, starting at 0, so the first non-empty module list
     * always installs a layout manager.
     */
    var lastModuleCount = 0

    companion object {

        private fun updateModules(homeUnit: EditorModuleUnit, moduleList: List<CementModel<*>>) {
            val moduleCount = moduleList.size
            // The layout manager is replaced only when the count differs: going from 3 to 4
            // modules swaps in a 4-column grid, while a new list that still has 3 modules only
            // refreshes the data.
            if (moduleCount != homeUnit.lastModuleCount) {
                // One grid column per module
                (homeUnit.findView<View>("rv_module") as? RecyclerView)?.let {
                    it.layoutManager = GridLayoutManager(homeUnit.requireContext, moduleCount, RecyclerView.VERTICAL, false)
                    it.adapter = homeUnit.moduleAdapter
                }
                homeUnit.lastModuleCount = moduleCount
            }
            // The list is copied into a new ArrayList before it is handed over, so the adapter
            // does not hold the observed list object itself.
            homeUnit.moduleAdapter.updateDataList(ArrayList(moduleList))
        }

        private fun refreshSelection(homeUnit: EditorModuleUnit, selectedAction: EditorAction) {
            val dataModels = homeUnit.moduleAdapter.dataModels
            // Only ModuleItemModel entries take part. The entry whose action type equals the
            // selected action becomes selected and every other entry is cleared. notifyItemChanged
            // fires only for rows whose flag actually flipped, so unchanged rows are not rebound.
            for ((i, model) in dataModels.withIndex()) {
                if (model is ModuleItemModel) {
                    val lastSelected = model.selected
                    model.selected = model.item.actionType == selectedAction
                    if (lastSelected != model.selected) {
                        homeUnit.moduleAdapter.notifyItemChanged(i)
                    }
                }
            }
        }
    }

    override fun onCreate() {
        // Both observers are tied to viewLifecycleOwner, so updates arrive only while that owner's
        // lifecycle is active.
        moduleViewModel.getModuleList().observe(viewLifecycleOwner) {
            updateModules(this, it)
        }
        moduleViewModel.getActions().observe(viewLifecycleOwner) {
            refreshSelection(this, it)
        }

        moduleAdapter.addEventHook(EditorModuleClickHook(this, ModuleItemHolder::class.java))
        (findView<View>("rv_module") as? RecyclerView)?.let {
            // With the item animator removed, selection redraws show at once with no change
            // animation.
            it.itemAnimator = null
            it.adapter = moduleAdapter
        }
    }

    interface ModuleTransaction {
        fun onActionSelected(action: EditorAction)
    }
}
