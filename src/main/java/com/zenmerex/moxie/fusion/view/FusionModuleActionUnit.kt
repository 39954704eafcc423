/*
 * Shows the module actions for the current fusion type as a grid in the "rv_action" RecyclerView,
 * which it finds through the ViewProvider. Its three view models are created on the host fragment
 * through this unit's own store and provider factories. In onCreate, opening the panel disables
 * every action except the clothes action, and each new action list refreshes the adapter,
 * rebuilding the grid when the number of actions changes. A click reaches the listener only when
 * the action view model is enabled and the panel is not locked.
 */
package com.zenmerex.moxie.fusion.view

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fusion.ui.shared.model.ActionItem
import app.fusion.ui.shared.type.ActionType
import app.fusion.ui.shared.view.UnitViewModelProviderFactory
import app.fusion.ui.shared.view.UnitViewModelStoreFactory
import app.fusion.ui.shared.view.ViewProvider
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.eventhook.OnClickEventHook
import com.zenmerex.moxie.fusion.model.ActionItemHolder
import com.zenmerex.moxie.fusion.presenter.FusionModuleActionViewModel
import com.zenmerex.moxie.fusion.presenter.FusionViewModel
import com.zenmerex.moxie.fusion.presenter.PanelViewModel

class FusionModuleActionUnit(
    fragment: Fragment,
    viewProvider: ViewProvider,
    listener: ActionListener
) : SubFragmentUnit(fragment) {

    private val listener: ActionListener

    /**
     * Kotlin runs this block before the initializers declared after it, so the view provider is
     * attached before the view-model lazies are created.
     */
    init {
        this.listener = listener
        attachViewProvider(viewProvider)
    }

    private val moduleActionViewModelLazy = hostFragment()
        .createViewModelLazy(
            FusionModuleActionViewModel::class,
            UnitViewModelStoreFactory(this),
            UnitViewModelProviderFactory(this)
        )

    private val moduleActionViewModel by moduleActionViewModelLazy

    private val fusionViewModelLazy = hostFragment()
        .createViewModelLazy(
            FusionViewModel::class,
            UnitViewModelStoreFactory(this),
            UnitViewModelProviderFactory(this)
        )

    private val fusionViewModel by fusionViewModelLazy

    private val panelViewModelLazy = hostFragment()
        .createViewModelLazy(
            PanelViewModel::class,
            UnitViewModelStoreFactory(this),
            UnitViewModelProviderFactory(this)
        )

    private val panelViewModel by panelViewModelLazy

    private val adapter = FilterCementAdapter()

    override fun onCreate() {
        // An open panel passes false with every non-clothes type, and a closed panel passes true
        // with the same types. Before any actions are loaded, the type array is empty.
        panelViewModel.panelOpenState().observe(lifecycleOwner(), Observer { open ->
            // 面板打开时禁用除换装以外的动作
            moduleActionViewModel.updateActionStates(!open,
                moduleActionViewModel.getActionsByType(fusionViewModel.fusionType()).value?.filter {
                    it.defaultPanelType.type != ActionType.ACTION_CLOTHES
                }?.map {
                    it.defaultPanelType.type
                }?.toTypedArray() ?: arrayOf()
            )
        })
        moduleActionViewModel.getActionsByType(fusionViewModel.fusionType()).observe(lifecycleOwner(), Observer {
            val count = it.size
            // The span equals the action count, which puts all actions in one row, so 5 actions
            // give 5 columns. An empty list keeps the previous layout.
            if (count != lastItemCount && count > 0) {
                val recycler = viewProvider?.findEntry("rv_action")?.view as? RecyclerView
                recycler?.apply {
                    setLayoutManager(GridLayoutManager(unitContext(), count, RecyclerView.VERTICAL, false))
                    setAdapter(this@FusionModuleActionUnit.adapter)
                }
                lastItemCount = count
            }

            // The adapter gets a fresh copy of the list, not the LiveData's own list.
            adapter.updateDataList(ArrayList<ActionItem>(it))
        })
        adapter.addEventHook(object : OnClickEventHook<ActionItemHolder>(ActionItemHolder::class.java) {
            override fun onBind(holder: ActionItemHolder) = holder.itemView
            override fun onClick(view: View, holder: ActionItemHolder, position: Int, model: CementModel<*>) {
                if (moduleActionViewModel.isEnabled) {
                    if (model is ActionItem) {
                        val action = model.defaultPanelType.type
                        if (!panelViewModel.isLocked()) {
                            (listener as PhotoEditFragmentV2.ActionUnitHost.ActionListenerImpl).onActionSelected(action)
                        }
                    }
                }
            }
        })

        // The adapter is attached here before any actions arrive, and the grid layout manager is
        // added later by the observer.
        val recycler = viewProvider?.findEntry("rv_action")?.view as? RecyclerView
        recycler?.itemAnimator = null
        recycler?.apply {
            setAdapter(this@FusionModuleActionUnit.adapter)
        }
    }

    /**
     * Starting at 0 means the first non-empty list always sets up the layout manager.
     */
    private var lastItemCount: Int = 0

    interface ActionListener {

    }
}
