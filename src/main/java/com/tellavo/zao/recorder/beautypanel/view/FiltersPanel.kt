/*
 * Shows filter items in a horizontal list, keeps one selected index, and reports clicks, confirm
 * and cancel to a host implementing FilterSelectTransaction. onAttach finds that host (the parent
 * fragment, or else the activity context). onCreate reads the starting index from arguments or
 * saved state, and initView marks that item in the data before handing it to the adapter. After
 * that, the index changes through item clicks or through updateSelectedPosition, which also writes
 * it back into the arguments.
 */
package com.tellavo.zao.recorder.beautypanel.view

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.ext.MClickListener
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.tellavo.framework.recyclerView.LinearItemDecoration
import com.tellavo.framework.util.UIUtil
import com.tellavo.zao.recorder.getFilterData
import com.tellavo.zao.recorder.R
import com.tellavo.zao.recorder.beautypanel.model.BeautyModel
import com.tellavo.zao.recorder.beautypanel.model.ViewHolder
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.eventhook.EventHook

class FiltersPanel : BaseFragment() {

    companion object {
        const val ARG_SELECTED_POSITION = "selected_position"
        const val ARG_UPDATE = "update"

        fun newInstance(): FiltersPanel {
            return FiltersPanel()
        }
    }

    private var rvFilters: RecyclerView? = null
    private var transaction: FilterSelectTransaction? = null
    private var vgCancel: View? = null
    private var vgConfirm: View? = null
    /**
     * Stays -1 only until onCreate, which always sets it; a missing argument or saved value gives
     * 0.
     */
    private var selectedPosition = -1

    private var filterAdapter: FilterCementAdapter? = null
    override fun getLayout() = R.layout.r_panel_beauty_filters

    override fun initView(contentView: View) {
        rvFilters = contentView.findViewById(R.id.rvFilters)
        vgCancel = contentView.findViewById(R.id.vgCancel)
        vgConfirm = contentView.findViewById(R.id.vgConfirm)
        rvFilters?.layoutManager = LinearLayoutManager(view?.context, LinearLayoutManager.HORIZONTAL, false)
        (rvFilters?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        rvFilters?.addItemDecoration(LinearItemDecoration(UIUtil.dip2px(4f), 0))
        filterAdapter = FilterCementAdapter()
        rvFilters?.adapter = filterAdapter
        filterAdapter?.addEventHook(object : EventHook<ViewHolder>(ViewHolder::class.java) {
            override fun onEvent(view: View, viewHolder: ViewHolder, cementAdapter: CementAdapter) {
                view.setOnClickListener(object : MClickListener() {
                    override fun onSingleClick(view: View) {
                        // Is NO_POSITION while the row is being removed or a layout is pending, so
                        // the click is ignored.
                        val adapterPosition = viewHolder.adapterPosition
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return
                        }
                        val adapter = cementAdapter as FilterCementAdapter
                        val model = adapter.getModel(adapterPosition)
                        if (model is BeautyModel) {
                            // Sent before the selection moves, and for every item type; the flag
                            // is true only when the clicked row is not the current selection.
                            transaction?.onFilterClicked(adapterPosition, model, selectedPosition != adapterPosition)
                            // items of beauty type 257 never take over the selection
                            if (model.beautyType != 257 && selectedPosition != adapterPosition) {
                                //更新选中状态
                                model.sel = true
                                // Only the old and new rows are notified. For example, with 2
                                // selected and 5 clicked, row 5 gets sel true, row 2 gets sel
                                // false, and selectedPosition becomes 5.
                                adapter.notifyItemChanged(adapterPosition, 0)
                                (adapter.dataModels[selectedPosition] as BeautyModel).sel = false
                                adapter.notifyItemChanged(selectedPosition, 0)
                                selectedPosition = adapterPosition
                            }
                        }
                    }
                })
            }

            override fun onBind(viewHolder: ViewHolder): View? {
                return viewHolder.itemView
            }
        })
        vgCancel?.setOnClickListener {
            transaction?.onFilterCancel()
        }
        vgConfirm?.setOnClickListener {
            (filterAdapter?.getModel(selectedPosition) as? BeautyModel)?.let {
                transaction?.onFilterConfirm(selectedPosition, it)
            }
        }
        // The ArrayList constructor copies only the references, so setting sel below changes the
        // same model objects that getFilterData returned.
        val list = ArrayList(getFilterData())
        // An index such as -1 or one past the end leaves every sel flag as it was.
        if (selectedPosition in 0 until list.size) {
            list[selectedPosition].sel = true
        }
        filterAdapter?.updateDataList(list)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment comes first. If a parent exists but does not implement the
        // interface, this throws even when the activity implements it.
        parentFragment?.let { fragment ->
            if (fragment is FilterSelectTransaction) {
                transaction = fragment
            } else {
                throw RuntimeException("host must impl FilterSelectTransaction")
            }
        } ?: (context as? FilterSelectTransaction ?: throw RuntimeException("host must impl FilterSelectTransaction")).also {
            transaction = it
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to true when the flag or the arguments are missing. Saved state is used only
        // when update is explicitly false and a saved bundle exists.
        val update = arguments?.getBoolean(ARG_UPDATE, true) ?: true
        selectedPosition = if (update || savedInstanceState == null)
            arguments?.getInt(ARG_SELECTED_POSITION, 0) ?: 0
        else
            savedInstanceState.getInt(ARG_SELECTED_POSITION, 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key as the argument, so onCreate reads either source the same way.
        outState.putInt(ARG_SELECTED_POSITION, selectedPosition)
    }


    fun updateSelectedPosition(selectedPosition: Int) {
        // Skips the update when the manager is destroyed or has saved its state, because setting
        // arguments on an added fragment after its state is saved throws. A null fragmentManager
        // passes both checks.
        if (fragmentManager?.isDestroyed != true && fragmentManager?.isStateSaved != true) {
            val bundle = arguments ?: Bundle()
            bundle.putInt(ARG_SELECTED_POSITION, selectedPosition)
            bundle.putBoolean(ARG_UPDATE, true)
            arguments = bundle
            // Every model's sel is set to whether its index matches, and only rows whose flag
            // changed are notified. For example, moving from 1 to 3 notifies rows 1 and 3. If the
            // index is out of range, no row matches, so the field keeps its old value while the
            // arguments hold the new one.
            filterAdapter?.dataModels?.forEachIndexed { index, cementModel ->
                (cementModel as BeautyModel).let {
                    val sel = it.sel
                    it.sel = (index == selectedPosition)
                    if (sel != it.sel) {
                        filterAdapter?.notifyItemChanged(index)
                    }
                    if (it.sel) {
                        this.selectedPosition = index
                    }
                }
            }
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
